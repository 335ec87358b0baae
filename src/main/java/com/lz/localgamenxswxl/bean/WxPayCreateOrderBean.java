/*
 * Read-only response from creating a WeChat Pay order: a status code and the order data whose
 * fields map onto the payment request. Every order field is a string, including timestamp.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 微信支付下单（createOrder 返回），orderData 的字段填入 PayReq
 */
public class WxPayCreateOrderBean {
    private int status;
    /**
     * Stays null when the response carries no orderData, so status and null must both be checked
     * before reading it.
     */
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    /**
     * prepayid、packagevalue、sign 为 URL 编码；orderid 放入 PayReq.extData
     */
    public static class OrderDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * orderid is not one of the signed payment parameters; it travels in extData so the order
         * can be identified when the payment result returns.
         */
        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}

/*
 * Read-only list of purchasable VIP products: a status code and items. Each item carries an id, a
 * name, prices, a tag and whether it can be bought.
 */
package com.lz.localgamenxswxl.bean;

import java.util.List;

/**
 * @Description 会员商品列表（getVipWares 返回）
 */
public class VipWaresBean {
    private int status;
    /**
     * Has no initializer, so it stays null unless the response supplies items.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 文字字段为 URL 编码；canbuy 为 "0" 时不能购买，buymsg 为提示
     */
    public static class ItemsBean {
        private String waresid;
        private String waresname;
        /**
         * nprice, oprice and day_price are strings as received, so they must be parsed before any
         * arithmetic.
         */
        private String nprice;
        private String oprice;
        private String day_price;
        private String tag;
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getDay_price() {
            return day_price;
        }

        public String getTag() {
            return tag;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}

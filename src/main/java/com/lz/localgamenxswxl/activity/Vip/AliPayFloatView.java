/*
 * Reuses QrPayFloatView unchanged, passing "ali" as the order paytype along with its own title.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.content.Context;

/**
 * @Description 支付宝支付浮层：与QrPayFloatView相同，下单时paytype为"ali"
 */
public class AliPayFloatView extends QrPayFloatView {

    public AliPayFloatView(Context context) {
        super(context, "ali", "支付宝支付");
    }

    /**
     * Adds no methods; it gives callers an Alipay-named alias of the same delegate.
     */
    public interface IAliPayFloatDelegate extends IQrPayFloatDelegate {
    }
}

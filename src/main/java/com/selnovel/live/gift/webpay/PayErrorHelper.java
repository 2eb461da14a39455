/*
 * Maps a payment result code to a message from the app context: codes 0 and 3 give the
 * uninstall_gp string, code 1 gives pay_cancel, and every other code gives pay_error_else.
 */
package com.selnovel.live.gift.webpay;

import com.selnovel.live.gift.GiftResources;
import com.dorvarex.callme.framework.util.AppConfig2;

/**
 * 支付错误码展示消息处理
 */
public class PayErrorHelper {
    public static String getPayErrorMessage(int code) {
        // The fallback is fetched first, so any unmatched code, a negative one included, returns
        // it.
        String message = AppConfig2.INSTANCE.getAppContext().getString(GiftResources.string.pay_error_else);

        switch (code) {
            case 0:
            case 3:
                message = AppConfig2.INSTANCE.getAppContext().getString(GiftResources.string.uninstall_gp);
                break;
            case 1:
                message = AppConfig2.INSTANCE.getAppContext().getString(GiftResources.string.pay_cancel);

            default:
                break;
        }

        return message;
    }
}

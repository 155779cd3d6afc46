// Stand-in for the LianLian payment SDK bridge: a billing service that is not rebuilt. It always answers unpaid.
package com.talleria.lianlian.util;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public boolean payAuth(String content, Handler handler, int what, Activity activity, boolean isTest) {
        handler.sendMessage(handler.obtainMessage(what, "{\"ret_code\":\"1006\",\"ret_msg\":\"用户未完成支付\"}"));
        return true;
    }
}

/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a billing service: no cashier is
 * opened and nothing is paid; every payment answers failed (resultStatus 4000, empty result).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 同步调用，须在子线程；返回 resultStatus、memo、result
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", activity.getPackageName() + " 的订单未支付：本机没有支付服务");
        result.put("result", "");
        return result;
    }
}

/*
 * The "result" JSON of an Alipay app payment; only the response's code is read.
 */
package com.garvolin.dzxc.bean;

public class AliPayBean {

    private AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;

    public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public static class AlipayTradeAppPayResponseBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

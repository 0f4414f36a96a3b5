/*
 * Reads resultStatus and memo from the map an Alipay payV2 call returns; a null map or a missing
 * key leaves that value null.
 */
package com.tortavio.quzhengbao.pay;

import java.util.Map;

/**
 * 支付宝 payV2 的结果
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}

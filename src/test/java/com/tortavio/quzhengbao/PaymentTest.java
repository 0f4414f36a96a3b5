/*
 * Checks the payment channel: an Alipay call replies true at once and delivers its result as a
 * later event, and argument errors and WeChat Pay's need for an installed WeChat come back as
 * error codes or false.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PaymentTest extends JobTest {
    private static final String PAY = "com.tortavio.quzhengbao/online-pay-plugin";

    @Test
    public void alipayRepliesTrueThenTheResultComesAsAnEvent() throws Exception {
        // The listener is registered before the call so that the result event cannot arrive
        // unheard.
        List<Object> results = device.listen(PAY + "/pay-result");
        // The call's own reply is just true. The outcome comes through the pay-result event
        // stream.
        assertEquals(true, device.call(PAY, "pay", Map.of("type", "ALIPAY", "payInfo", "app_id=2021000000000000&method=alipay.trade.app.pay&sign=x")).value);
        // Polls the host in 0.1-second steps for up to 30 seconds until an event arrives.
        long end = System.currentTimeMillis() + 30000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            device.perform("wait 0.1");
        }
        Map<?, ?> result = (Map<?, ?>) results.get(0);
        assertEquals("ALIPAY", result.get("type"));
        // No payment service is reachable here: the SDK answers that the payment did not go through.
        assertTrue((Integer) result.get("state") <= 0);
        assertTrue(((String) result.get("description")).length() > 0);

        // A missing payInfo and an unknown pay type give two different error codes.
        assertEquals("ONLINE_PAY_ARGUMENTS_ERROR", device.call(PAY, "pay", Map.of("type", "ALIPAY")).errorCode);
        assertEquals("ONLINE_PAY_TYPE_ERROR", device.call(PAY, "pay", Map.of("type", "CARD")).errorCode);
    }

    @Test
    public void wechatPayNeedsWechatAndSendsTheOrderThroughTheSdk() throws Exception {
        // A complete app-payment order in the JSON form the WeChat SDK reads.
        String order = "{\"appid\":\"wx0123456789abcdef\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2014102720093955\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4\"}";
        // Without WeChat installed, the call replies with the arguments error code and shows a
        // toast.
        assertEquals("ONLINE_PAY_ARGUMENTS_ERROR", device.call(PAY, "pay", Map.of("type", "WECHAT_PAY", "payInfo", order)).errorCode);
        assertEquals("手机未安装“微信”应用", ShadowToast.getTextOfLatestToast());
        device.installPackage("com.tencent.mm");
        // The installed package is not signed by WeChat, so the SDK refuses to send.
        assertEquals(false, device.call(PAY, "pay", Map.of("type", "WECHAT_PAY", "payInfo", order)).value);
    }
}

/*
 * Copies the server's order fields into a WeChat PayReq and sends it through the WeChat SDK, using
 * the shared Application as its Context.
 */
package com.tortavio.quzhengbao.pay;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortavio.quzhengbao.QuzhengApplication;

/**
 * 微信支付：把服务端下发的订单转为 PayReq 并发给微信
 */
public class WeChatPayHelper {
    private static final WeChatPayHelper instance = new WeChatPayHelper();

    public static WeChatPayHelper getInstance() {
        return instance;
    }

    /**
     * @return whether the request was sent to WeChat
     */
    public boolean pay(JSONObject order) {
        PayReq req = new PayReq();
        // A missing key leaves its field null, since fastjson's getString returns null for it.
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.packageValue = order.getString("package");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.sign = order.getString("sign");
        // The API object is created and registered with the order's own appid on each call;
        // QuzhengApplication must have run onCreate first, or the Context passed here is null.
        IWXAPI api = WXAPIFactory.createWXAPI(QuzhengApplication.getInstance(), req.appId);
        api.registerApp(req.appId);
        return api.sendReq(req);
    }
}

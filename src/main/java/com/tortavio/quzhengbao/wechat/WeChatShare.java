/*
 * Shares a local image file to the WeChat timeline through the WeChat Open SDK. The constructor
 * creates and registers an IWXAPI with a fixed app id. Both share methods decode the file to a
 * Bitmap, attach it and a 150×150 thumbnail to a WXMediaMessage, and send a SendMessageToWX
 * request with the title as the transaction. They differ only in how the catch handles an
 * exception.
 */
package com.tortavio.quzhengbao.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortavio.quzhengbao.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatShare {

    public IWXAPI api;

    public WeChatShare(Context context) {
        // The third argument true turns on checking of the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 把图片文件转成Bitmap后分享到微信朋友圈
     *
     * @param wechatImage 要分享的图片文件
     * @param title       请求的transaction
     */
    public void shareImage(File wechatImage,String title){
        try {
            // A missing file returns silently and no request is sent.
            if(!wechatImage.exists()){
                return;
            }
            // decodeFile returns null for a file it cannot decode. A null bitmap leads to an
            // exception before sendReq, by createScaledBitmap at the latest, and the catch prints
            // it.
            Bitmap bitmap = BitmapFactory.decodeFile(wechatImage.toString());
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // 设置缩略图
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            // createScaledBitmap forces 150×150, so a non-square image is stretched in the
            // thumbnail.
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // WXSceneTimeline posts to the timeline rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // The SDK returns the transaction in its response, so the title can be used to match
            // the reply to this request.
            req.transaction = title;

            // The boolean returned by sendReq is ignored.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareImage; it differs only in also passing the exception message to Logger.log.
     */
    public void shareImageLogged(File wechatImage, String title) {
        try {
            if (!wechatImage.exists()) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(wechatImage.toString());
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // 设置缩略图
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = title;
            api.sendReq(req);
        } catch (Exception e) {
            // Logs e.getMessage() under the tag "dev" before printing the stack trace.
            Logger.log("dev", e.getMessage());
            e.printStackTrace();
        }
    }
}

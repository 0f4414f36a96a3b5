/*
 * Runs an Alipay payment off the calling thread and broadcasts its outcome. pay calls
 * PayTask.payV2 on a new thread and passes the result map to a Handler as message 1. handleMessage
 * then turns the result status into an ONLINE_PAY_RESULT_ACTION broadcast with payType, message
 * and state extras.
 */
package com.tortavio.quzhengbao.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tortavio.quzhengbao.MainActivity;

import io.flutter.Log;

import java.util.Map;

public class AlipayPayHelper {
    /**
     * getInstance keeps the first Activity it receives; later calls with another Activity still
     * return the helper bound to the first.
     */
    private static AlipayPayHelper instance;
    private Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    Intent resultIntent = new Intent();
                    resultIntent.setAction(MainActivity.ONLINE_PAY_RESULT_ACTION);
                    resultIntent.putExtra("payType","ALIPAY");
                    // state becomes 1 for 9000 and 0 for 6001, and stays -1 for any other status,
                    // null included.
                    int state = -1;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultIntent.putExtra("message","支付宝支付成功");
                        state = 1;
                    } else {
                        // 6001 代表用户取消支付，其他值为支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            resultIntent.putExtra("message","您取消了支付宝支付");
                            state = 0;
                        } else {
                            resultIntent.putExtra("message","支付失败，原因："+resultInfo);
                        }
                    }
                    resultIntent.putExtra("state",state);
                    activity.sendBroadcast(resultIntent);
                }
                break;
                default:
                    break;
            }
        }
    };

    public AlipayPayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AlipayPayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AlipayPayHelper(activity);
        }
        return instance;
    }

    public void pay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns, so it runs on this new thread, and
                // the Handler carries the result back.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

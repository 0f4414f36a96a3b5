/*
 * Turns each Wi-Fi network-state broadcast into an RxBus post tagged with the broadcast's action,
 * carrying only the connection state.
 */
package com.tortavio.quzhengbao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.hwangjr.rxbus.RxBus;

/**
 * Posts each Wi-Fi network state change on the event bus.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without the NetworkInfo extra posts nothing.
        if (info != null) {
            RxBus.get().post(WifiManager.NETWORK_STATE_CHANGED_ACTION, info.getState());
        }
    }
}

/*
 * Inspects network state on demand: whether an HTTP proxy is set, whether a VPN-style interface
 * exists, the Wi-Fi IPv4 address as text, and the Wi-Fi connection state. Nothing is kept between
 * calls.
 */
package com.tortavio.quzhengbao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    /**
     * 判断当前设备是否使用代理上网
     *
     * @param context
     * @return
     */
    public static boolean isWifiProxy(Context context) {
        // From Ice Cream Sandwich on, the proxy is read from the http.proxyHost and http.proxyPort
        // system properties. Older versions use the android.net.Proxy getters.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            // A missing port becomes -1, which means no proxy. A non-numeric port makes parseInt
            // throw NumberFormatException.
            proxyPort = Integer.parseInt((port != null ? port : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        Log.e("isWifiProxy", "proxyAddress:" + proxyAddress + "  proxyPort:" + proxyPort);
        // A proxy counts only when a host is set and the port is not -1.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 判断当前设备是否正在使用 VPN
     *
     * @return boolean
     */
    public static boolean isVpnConnected() {
        try {

            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            boolean isVpnConnected = false;
            for (NetworkInterface networkInterface : networkInterfaceList) {
                String networkName = networkInterface.getName();
                // Only interfaces named exactly tun0 or ppp0 count, so names such as tun1 are not
                // matched.
                if (networkName.equals("tun0")||networkName.equals("ppp0")) {
                    isVpnConnected = true;
                    break;
                }
            }
            if (isVpnConnected) {
                Log.i("TAG", "isDeviceInVPN  current device is in VPN.");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Wi-Fi的IP地址，如 192.168.1.5；未连接时为空
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress gives 0 when Wi-Fi has no address, and that case returns an empty string.
        if (ip == 0) {
            return "";
        }
        // The int holds the first octet in its low byte. For example, 0x0501A8C0 decodes to
        // 192.168.1.5.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Wi-Fi网络的连接状态
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns DISCONNECTED when there is no Wi-Fi network info.
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }
}

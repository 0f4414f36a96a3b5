package com.tortavio.quzhengbao.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hwangjr.rxbus.RxBus;

import com.tortavio.quzhengbao.R;
import com.tortavio.quzhengbao.paths.StoragePaths;
import com.tortavio.quzhengbao.receiver.WifiStateReceiver;
import com.tortavio.quzhengbao.service.WebService;
import com.tortavio.quzhengbao.util.NetworkUtils;
import com.tortavio.quzhengbao.util.ToastUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves a saved file over the local network with WebService, then replies to Flutter with its URL
 * and its local path.
 */
public class NetworkFileHelper {
    private Context context;
    private MethodChannel.Result result;
    WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

    public NetworkFileHelper(Context context,MethodChannel.Result result) {
        this.context = context;
        this.result = result;
        RxBus.get().register(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        RxBus.get().register(this);
        // The receiver is registered here and unregistered in close(). A second close() on the
        // same instance unregisters twice, and Android throws IllegalArgumentException.
        registerWifiReceiver();
    }

    private void replyWithFileUrl(String ip,String targetFileName) {
        // The port is WebService's, and only the bare file name goes under /files/. For example,
        // .../video/a.mp4 becomes .../files/a.mp4.
        String url = String.format(context.getString(R.string.http_address), ip, WebService.PORT) + "/files/" + new File(targetFileName).getName();
        Map params = new HashMap();
        params.put("evidenceFileIpAddress", url);
        params.put("newPath", targetFileName);
        result.success(params);
    }

    public String buildLocalPath(String sourceFileName,String type){
        // Creates storageDirPath/type/ if it is absent. The result is that folder plus the
        // source's bare name, so "/x/a.jpg" with type "camera" gives storageDirPath +
        // "camera/a.jpg". Nothing is copied.
        String targetFileName = StoragePaths.storageDirPath + type + "/";
        File targetFileDir = new File(targetFileName);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }
        targetFileName = StoragePaths.storageDirPath + type + "/" + new File(sourceFileName).getName();
        return targetFileName;
    }

    /**
     * Stops WebService and unregisters the Wi-Fi receiver. Call it once per instance.
     */
    public void close(){
        WebService.stop(context);
        RxBus.get().post("POPUP MENU DIALOG SHOW DISMISS", 0);
        unregisterWifiReceiver();
        RxBus.get().unregister(this);
    }

    void onNetworkStateChanged(NetworkInfo.State state,String targetFileName) {
        // Only CONNECTED with a non-empty IP replies the URL. CONNECTING, or no Wi-Fi address,
        // replies an error without a toast, and any other state shows the retry toast as well.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            if (state == NetworkInfo.State.CONNECTED) {
                String ip = NetworkUtils.getWifiIpAddress(context);
                if (!TextUtils.isEmpty(ip)) {
                    replyWithFileUrl(ip,targetFileName);
                    return;
                }
            }
            result.error("201", "未获取到局域网地址", null);
            return;
        }
        ToastUtils.showToast(context, "请检查网络后重试");
        result.error("201", "请检查网络后重试", null);
    }

    void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(wifiStateReceiver, filter);
    }

    public void openFile(String targetFileName, String type) {
        // targetFileName must contain '/'. Otherwise lastIndexOf returns -1 and substring throws.
        String path = targetFileName.substring(0, targetFileName.lastIndexOf("/"));
        // Serve the file's directory, then reply with its URL once the network is connected
        WebService.start(context, path);
        // If the file is missing, the server is still started and Flutter gets an error.
        if (new File(targetFileName).exists()) {
            onNetworkStateChanged(NetworkUtils.getNetworkState(context), targetFileName);
        } else {
            result.error("201", "文件不存在", targetFileName);
        }
    }

    void unregisterWifiReceiver() {
        this.context.unregisterReceiver(wifiStateReceiver);
    }
}

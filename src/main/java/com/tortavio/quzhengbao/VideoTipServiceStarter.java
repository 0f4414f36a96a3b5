package com.tortavio.quzhengbao;

import android.content.Intent;

import com.tortavio.quzhengbao.service.VideoTipService;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;

class VideoTipServiceStarter implements SpecialPermissionListener {
    final MainActivity activity;

    VideoTipServiceStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(Special denied) {
    }

    @Override
    public void onGranted(Special granted) {
        // The intent is stored on the activity rather than kept locally. onDenied does nothing, so
        // the service starts only from onGranted.
        this.activity.videoTipIntent = new Intent(this.activity, VideoTipService.class);
        this.activity.startService(this.activity.videoTipIntent);
    }
}

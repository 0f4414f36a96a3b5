package com.tortavio.quzhengbao;

import android.content.Intent;

import com.tortavio.quzhengbao.service.VideoTipService;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.e.f_2;

class VideoTipServiceStarter implements f_2 {
    final MainActivity activity;

    VideoTipServiceStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Special denied) {
    }

    @Override
    public void b(Special granted) {
        // The intent is stored on the activity rather than kept locally. Method a does nothing, so
        // the service starts only from b.
        this.activity.videoTipIntent = new Intent(this.activity, VideoTipService.class);
        this.activity.startService(this.activity.videoTipIntent);
    }
}

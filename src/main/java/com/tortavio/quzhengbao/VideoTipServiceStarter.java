package com.tortavio.quzhengbao;

import android.content.Intent;

import com.tortavio.quzhengbao.service.VideoTipService;
import com.qw.soul.permission.d.c_2;
import com.qw.soul.permission.e.f_2;

class VideoTipServiceStarter implements f_2 {
    final MainActivity activity;

    VideoTipServiceStarter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c_2 denied) {
    }

    @Override
    public void b(c_2 granted) {
        // The intent is stored on the activity rather than kept locally. Method a does nothing, so
        // the service starts only from b.
        this.activity.videoTipIntent = new Intent(this.activity, VideoTipService.class);
        this.activity.startService(this.activity.videoTipIntent);
    }
}

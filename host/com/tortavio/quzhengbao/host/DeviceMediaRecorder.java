package com.tortavio.quzhengbao.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's encoder: Robolectric's MediaRecorder accepts the calls but writes nothing; this one
 * writes the output file when the recorder stops: an MP4 ftyp box, then an mdat box of 8 KiB for each
 * second recorded.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int seconds = (int) ((System.currentTimeMillis() - startedAt) / 1000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp42");
            out.writeInt(8 + seconds * 8192);
            out.writeBytes("mdat");
            out.write(new byte[seconds * 8192]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

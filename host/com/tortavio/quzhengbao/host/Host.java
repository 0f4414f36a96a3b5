package com.tortavio.quzhengbao.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Robolectric, the app's host, creates QuzhengApplication and MainActivity; the Device then plays the
 * Flutter side, the device and the person at the screen from the script, one action a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMediaRecorder.class, DeviceWindowManager.class})
public class Host {
    static final String SCRIPT = "script";

    @Test
    public void run() throws Exception {
        Device device = Device.start(System.out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty(SCRIPT)))) {
            device.perform(line);
        }
    }
}

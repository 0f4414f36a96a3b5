/*
 * Sets up the job tests. Before each test it starts a fresh host Device from the app's start, and
 * gives the test a temporary folder plus helpers to wait for replies, unwrap success maps and
 * write random files. Subclasses call channels through the device field and read Device.Reply
 * fields such as kind, value and errorCode.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;

import com.tortavio.quzhengbao.host.Device;
import com.tortavio.quzhengbao.host.DeviceMediaRecorder;
import com.tortavio.quzhengbao.host.DeviceWindowManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

/**
 * Each job runs from the app's start, as in a run of the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMediaRecorder.class, DeviceWindowManager.class})
public abstract class JobTest {
    // The channel name shared by most evidence jobs.
    static final String EVIDENCE = "com.tortavio.quzhengbao/evidence";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Device device;

    @Before
    public void startApp() {
        device = Device.start(System.out);
    }

    /** The host runs until the reply comes or the seconds are up. */
    Device.Reply await(Device.Reply reply, double seconds) throws Exception {
        // Converts seconds to a deadline in milliseconds, so 0.5 seconds becomes 500 ms.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (reply.kind == null && System.currentTimeMillis() < end) {
            // Steps the host in 0.05-second waits so queued work can run. A reply that is still
            // null at the deadline is returned as it is, and the caller's assertions decide.
            device.perform("wait 0.05");
        }
        return reply;
    }

    // Fails unless the reply's kind is "success", then hands back its value as a map.
    static Map<?, ?> success(Device.Reply reply) {
        assertEquals("success", reply.kind);
        return (Map<?, ?>) reply.value;
    }

    File file(String name, int size) throws Exception {
        File file = new File(temp.getRoot(), name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the name's hash gives the same bytes for the same name on every run.
        new Random(name.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }
}

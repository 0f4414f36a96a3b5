/*
 * Runs the example job script line by line on a host that prints to a captured stream, then checks
 * that the printed reply lines hold the expected channels, methods and results.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertTrue;

import com.tortavio.quzhengbao.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does not extend JobTest, so that it can start the device with its own output stream.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.tortavio.quzhengbao.host.DeviceMediaRecorder.class)
public class StartTest {
    @Test
    public void theExampleScriptPrintsEachReply() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Device device = Device.start(new PrintStream(out, true, StandardCharsets.UTF_8));
        // The script path is relative to the working directory the tests run in.
        for (String line : Files.readAllLines(Paths.get("examples/jobs.txt"))) {
            device.perform(line);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Each reply prints as "reply <channel> <method>: <kind> <JSON value>".
        assertTrue(printed.contains("reply com.tortavio.quzhengbao/evidence getFreeStorage: success {\"freeStorage\":"));
        assertTrue(printed.contains("reply com.tortavio.quzhengbao/evidence evidenceFileInfo: success {\"fileName\":\"README.md\""));
        // (?s) lets .* cross line ends, and either vpn answer is accepted.
        assertTrue(printed.matches("(?s).*reply com.tortavio.quzhengbao/environmentcheck vpn: success (true|false)\n.*"));
    }
}

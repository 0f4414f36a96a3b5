/*
 * Checks shareFileToPc, which serves the shared file's folder over HTTP on the WiFi address until
 * closeService stops the server, and its error replies without WiFi or with a missing file.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tortavio.quzhengbao.host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class ShareFileToPcTest extends JobTest {
    /**
     * Reads a whole HTTP response body.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareFileToPcServesTheFilesFolderUntilCloseService() throws Exception {
        File clip = file("evidence/clip.mp4", 200000);
        File photo = file("evidence/photo.jpg", 5000);
        // The WiFi address set here is the host the served URL uses.
        device.wifi("127.0.0.1");
        Map<?, ?> shared = success(device.call(EVIDENCE, "shareFileToPc", Map.of("filePath", clip.getPath(), "evidenceName", "video")));
        // The server listens on port 12345 and serves files under /files/.
        assertEquals("http://127.0.0.1:12345/files/clip.mp4", shared.get("evidenceFileIpAddress"));
        assertEquals(clip.getPath(), shared.get("newPath"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch("http://127.0.0.1:12345/files/clip.mp4"));
        // A sibling file is also served, which shows the whole folder is shared and not just the
        // named file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch("http://127.0.0.1:12345/files/photo.jpg"));

        device.call(EVIDENCE, "closeService", null);
        try {
            // After closeService, a connection must be refused outright.
            fetch("http://127.0.0.1:12345/files/clip.mp4");
            fail("the server still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void shareFileToPcRepliesAnErrorWithoutWifiOrFile() throws Exception {
        // With no WiFi, the call shows a toast and replies with an error.
        device.wifi(null);
        Device.Reply reply = device.call(EVIDENCE, "shareFileToPc", Map.of("filePath", file("a/clip.mp4", 10).getPath(), "evidenceName", "video"));
        assertEquals("请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("error", reply.kind);
        device.call(EVIDENCE, "closeService", null);
        device.wifi("127.0.0.1");
        // A missing file replies with an error even with WiFi.
        assertEquals("error", device.call(EVIDENCE, "shareFileToPc", Map.of("filePath", temp.getRoot() + "/a/none.mp4", "evidenceName", "video")).kind);
        device.call(EVIDENCE, "closeService", null);
    }
}

/*
 * Checks evidence upload and download against a local OBS server. Commit uploads a file under a
 * folder chosen by orderType, download writes an object back to a path, and progress comes as
 * events on the evidence-upload stream. Each test starts the server and points the app at it
 * through a system property, and after the test the server stops and the property is cleared. Stop
 * calls end a transfer with an error reply.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortavio.quzhengbao.host.Device;

import obsserver.ObsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferTest extends JobTest {
    private static final String BUCKET = "example-file-bucket";
    private ObsServer server;
    private List<Object> events;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which the endpoint property then carries.
        server = new ObsServer(0, temp.newFolder("obs"));
        server.start();
        System.setProperty("quzhengbao.obs.endpoint", "http://127.0.0.1:" + server.getPort());
        // Listens before any transfer starts so that no progress event is missed.
        events = device.listen("com.tortavio.quzhengbao/evidence-upload");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("quzhengbao.obs.endpoint");
    }

    private Device.Reply transfer(String method, String path, String key, String seqNo, String orderType) {
        // Copied into a HashMap because Map.of is immutable and downloadUrl is added only for
        // downloads.
        Map<String, String> arguments = new HashMap<>(Map.of("path", path, "seqNo", seqNo, "accessKeyId", "ak",
                "accessKeySecret", "sk", "securityToken", "token", "orderType", orderType));
        if (key != null) {
            arguments.put("downloadUrl", key);
        }
        return device.call(EVIDENCE, method, arguments);
    }

    /** The highest progress of the events for seqNo, each of which must carry updown. */
    private int progress(String seqNo, String updown) {
        // Stays -1 when no event for seqNo has arrived yet.
        int highest = -1;
        for (Object event : events) {
            Map<?, ?> map = (Map<?, ?>) event;
            if (seqNo.equals(map.get("seqNo"))) {
                assertEquals(updown, map.get("updown"));
                highest = Math.max(highest, Integer.parseInt((String) map.get("progress")));
            }
        }
        return highest;
    }

    @Test
    public void commitUploadsAndDownloadFetchesEachFile() throws Exception {
        // A 25 MiB file gives the upload several progress events.
        File clip = file("clip.mp4", 25 << 20);
        Map<?, ?> uploaded = success(await(transfer("Commit", clip.getPath(), null, "s1", "4"), 60));
        // orderType "4" stores under video/ and "3" under camera/. updown is the int 0 in the
        // reply, while events carry it as the string "0".
        assertEquals(Map.of("fileUrl", "http://file.example/video/clip.mp4", "name", "clip.mp4", "seqNo", "s1", "updown", 0), uploaded);
        assertEquals(100, progress("s1", "0"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(server.objectFile(BUCKET, "video/clip.mp4").toPath()));
        // The second transfer's reply and events carry its own seqNo.
        File photo = file("photo.jpg", 3000);
        assertEquals("s2", success(await(transfer("Commit", photo.getPath(), null, "s2", "3"), 30)).get("seqNo"));
        assertEquals(100, progress("s2", "0"));
        assertTrue(server.objectFile(BUCKET, "camera/photo.jpg").isFile());
        // A name without an extension, in a folder whose name has a dot.
        assertEquals("s3", success(await(transfer("Commit", file("case.v1/clip", 3000).getPath(), null, "s3", "4"), 30)).get("seqNo"));

        File copy = new File(temp.getRoot(), "copy.mp4");
        // downloadUrl is the object key, and the reply's updown is 1.
        Map<?, ?> downloaded = success(await(transfer("download", copy.getPath(), "video/clip.mp4", "d1", "4"), 60));
        assertEquals(copy.getPath(), downloaded.get("path"));
        assertEquals("d1", downloaded.get("seqNo"));
        assertEquals(1, downloaded.get("updown"));
        assertEquals(100, progress("d1", "1"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(copy.toPath()));
        File photoCopy = new File(temp.getRoot(), "copy.jpg");
        assertEquals("d2", success(await(transfer("download", photoCopy.getPath(), "camera/photo.jpg", "d2", "3"), 30)).get("seqNo"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(photoCopy.toPath()));

        // A key with no stored object replies with an error.
        assertEquals("error", await(transfer("download", temp.getRoot() + "/none.jpg", "camera/none.jpg", "d3", "3"), 30).kind);
    }

    @Test
    public void stopUploadAndStopDownloadEndTheTransfer() throws Exception {
        // A 100 MiB file keeps the upload running until the stop call, which is sent only after
        // the first progress event.
        File big = file("big.mp4", 100 << 20);
        Device.Reply upload = transfer("Commit", big.getPath(), null, "s1", "4");
        while (progress("s1", "0") < 0) {
            device.perform("wait 0.02");
        }
        device.call(EVIDENCE, "stopUpload", null);
        assertEquals("error", await(upload, 60).kind);

        // The object is written straight into the server's storage so that the download has
        // something to fetch.
        File stored = server.objectFile(BUCKET, "video/big.mp4");
        stored.getParentFile().mkdirs();
        Files.copy(big.toPath(), stored.toPath());
        Device.Reply download = transfer("download", temp.getRoot() + "/copy.mp4", "video/big.mp4", "d1", "4");
        while (progress("d1", "1") < 0) {
            device.perform("wait 0.02");
        }
        device.call(EVIDENCE, "stopDownload", null);
        assertEquals("error", await(download, 60).kind);
    }

    @Test
    public void theUploadStreamLastsUntilItIsCancelled() throws Exception {
        String pay = "com.tortavio.quzhengbao/online-pay-plugin/pay-result";
        String upload = "com.tortavio.quzhengbao/evidence-upload";
        // Cancels the upload stream, listens to the pay stream, listens to upload again and then
        // cancels pay. Upload events must still arrive after another stream is cancelled.
        device.perform("cancel " + upload);
        device.listen(pay);
        events = device.listen(upload);
        device.perform("cancel " + pay);
        success(await(transfer("Commit", file("photo.jpg", 3000).getPath(), null, "s1", "3"), 30));
        assertEquals(100, progress("s1", "0"));
        device.perform("cancel " + upload);
    }

    @Test
    public void commitRepliesAnErrorWhenTheServerIsDown() throws Exception {
        // With the server stopped before the call, the upload replies with an error within 120
        // seconds.
        server.stop();
        assertEquals("error", await(transfer("Commit", file("photo.jpg", 3000).getPath(), null, "s1", "3"), 120).kind);
    }
}

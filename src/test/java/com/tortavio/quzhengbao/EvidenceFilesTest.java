/*
 * Drives the evidence channel's file jobs through the host and checks the replies against the
 * files on disk. The jobs covered are digests and names, zipping a file or folder, cancelling a
 * zip, storage paths and free space, saving a PNG, and starting viewer, picker and installer
 * activities. A zip runs in the background: other calls get their replies while it is under way,
 * and a cancelled zip never replies.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tortavio.quzhengbao.host.Device;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EvidenceFilesTest extends JobTest {
    /**
     * Formats each digest byte as two hex digits so leading zeros survive: byte 0x05 gives "05",
     * not "5".
     */
    private static String hex(String algorithm, byte[] bytes) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    @Test
    public void evidenceFileInfoHashesEachFileInFull() throws Exception {
        // The second file's digests both begin with a zero, which the hex text must keep.
        byte[] leadingZeros = null;
        // Tries "evidence 0", "evidence 1" and so on until both digests start with a zero digit.
        // Each digest does so for about one input in 16, so the loop ends after a few hundred
        // tries at most in practice.
        for (int i = 0; leadingZeros == null; i++) {
            byte[] candidate = ("evidence " + i).getBytes();
            if (hex("MD5", candidate).startsWith("0") && hex("SHA-256", candidate).startsWith("0")) {
                leadingZeros = candidate;
            }
        }
        File second = new File(temp.getRoot(), "note.txt");
        Files.write(second.toPath(), leadingZeros);
        // Both a 70000-byte random file and the chosen small file must report digests of their
        // whole content, their own name, and their path as both filePath and sourceFilePath.
        for (File file : new File[]{file("photo.jpg", 70000), second}) {
            Map<?, ?> info = success(device.call(EVIDENCE, "evidenceFileInfo", Map.of("path", file.getPath())));
            byte[] bytes = Files.readAllBytes(file.toPath());
            assertEquals(hex("SHA-256", bytes), info.get("fileSHA256"));
            assertEquals(hex("MD5", bytes), info.get("fileMDFive"));
            assertEquals(file.getName(), info.get("fileName"));
            assertEquals(file.getPath(), info.get("filePath"));
            assertEquals(file.getPath(), info.get("sourceFilePath"));
        }
    }

    @Test
    public void zipEvidenceZipsAFileOrTheFilesOfAFolder() throws Exception {
        File clip = file("case/clip.mp4", 300000);
        File note = file("case/note.txt", 100);
        file("case/sub/skipped.txt", 10);
        // A single file zips to <base name>.zip in the app's quzhengbao folder on storage. The
        // test waits up to 10 seconds for the reply.
        Map<?, ?> single = success(await(device.call(EVIDENCE, "zipEvidence", Map.of("path", clip.getPath())), 10));
        assertEquals(Device.STORAGE + "/quzhengbao/clip.zip", single.get("zipFilePath"));
        assertEquals("clip.zip", single.get("zipFileName"));
        assertZip((String) single.get("zipFilePath"), clip);

        // Zipping a folder takes only its direct files. assertZip checks the exact set of entry
        // names, so sub/skipped.txt appearing in the zip would fail the test.
        Map<?, ?> folder = success(await(device.call(EVIDENCE, "zipEvidence", Map.of("path", clip.getParent())), 10));
        assertEquals(clip.getParent(), folder.get("sourceFilePath"));
        assertZip((String) folder.get("zipFilePath"), clip, note);

        // A path that does not exist must reply with kind "error".
        Device.Reply missing = await(device.call(EVIDENCE, "zipEvidence", Map.of("path", temp.getRoot() + "/none/x.mp4")), 10);
        assertEquals("error", missing.kind);

        // A file's info asked while a zip is under way has its own reply, and the zip's comes after.
        File big = file("big/big.mp4", 64 << 20);
        // The call for the 64 MiB file is not awaited yet. The info call after it must succeed
        // straight away while the zip is still running.
        Device.Reply zip = device.call(EVIDENCE, "zipEvidence", Map.of("path", big.getPath()));
        assertEquals(note.getPath(), success(device.call(EVIDENCE, "evidenceFileInfo", Map.of("path", note.getPath()))).get("filePath"));
        // The zip's own reply then arrives within 30 seconds and names the source file as
        // newFilePath.
        assertEquals(big.getPath(), success(await(zip, 30)).get("newFilePath"));
    }

    /**
     * Compares the sorted entry names with the sorted base names of the sources, and each entry's
     * bytes with its source file. Entries are looked up by base name only.
     */
    private static void assertZip(String path, File... sources) throws Exception {
        try (ZipFile zip = new ZipFile(path)) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
            Collections.sort(names);
            List<String> expected = new ArrayList<>();
            for (File source : sources) {
                expected.add(source.getName());
                assertArrayEquals(Files.readAllBytes(source.toPath()), zip.getInputStream(zip.getEntry(source.getName())).readAllBytes());
            }
            Collections.sort(expected);
            assertEquals(expected, names);
        }
    }

    @Test
    public void cancelZipEvidenceCancelsAZipUnderWay() throws Exception {
        // A 64 MiB file keeps the zip running long enough for the cancel call, sent right after,
        // to reach it.
        File big = file("big.mp4", 64 << 20);
        Device.Reply zip = device.call(EVIDENCE, "zipEvidence", Map.of("path", big.getPath()));
        device.call(EVIDENCE, "cancelZipEvidence", null);
        await(zip, 4);
        // Kind is still null after 4 seconds, which shows that a cancelled zip sends no reply at
        // all.
        assertNull(zip.kind);
    }

    @Test
    public void pathsAndFreeStorage() throws Exception {
        // The new path is storage/quzhengbao/<evidenceName>/<source base name>, and the call
        // creates that folder. Here /sdcard/DCIM/a.jpg with camera gives
        // .../quzhengbao/camera/a.jpg.
        Map<?, ?> path = success(device.call(EVIDENCE, "getFilePath", Map.of("filePath", "/sdcard/DCIM/a.jpg", "evidenceName", "camera")));
        assertEquals(Device.STORAGE + "/quzhengbao/camera/a.jpg", path.get("newPath"));
        assertTrue(new File(Device.STORAGE, "quzhengbao/camera").isDirectory());
        // The directory reply ends with a slash.
        assertEquals(Device.STORAGE + "/quzhengbao/", success(device.call(EVIDENCE, "getExternalStorageDirectory", null)).get("dir"));
        assertTrue((Long) success(device.call(EVIDENCE, "getFreeStorage", null)).get("freeStorage") > 0);
    }

    @Test
    public void saveImgSavesAPngInTheAppsFolder() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A non-square 37 by 23 bitmap lets the decode check catch swapped width and height.
        Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // saveImg takes raw PNG bytes on its own channel and replies with a file: URI string, not
        // a map.
        Device.Reply reply = device.call("com.tortavio.quzhengbao/saver", "saveImg", png.toByteArray());
        Uri uri = Uri.parse((String) reply.value);
        assertEquals("file", uri.getScheme());
        assertTrue(uri.getPath().startsWith(Device.STORAGE + "/quzhengbao/") && uri.getPath().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(37, saved.getWidth());
        assertEquals(23, saved.getHeight());
    }

    @Test
    public void pdfFilePickerAndInstallStartTheirActivities() throws Exception {
        File pdf = file("report.pdf", 10);
        // The PDF method takes a bare path rather than a map, and its first started activity is a
        // view intent on that file.
        device.call(EVIDENCE, "PDF", pdf.getPath());
        Intent view = device.startedActivities.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());

        // A missing file starts nothing, so the count stays at 1.
        device.call(EVIDENCE, "openFileDir", Map.of("filePath", temp.getRoot() + "/missing.pdf"));
        assertEquals(1, device.startedActivities.size());
        device.call(EVIDENCE, "openFileDir", Map.of("filePath", pdf.getPath()));
        assertEquals(Intent.ACTION_GET_CONTENT, device.startedActivities.get(1).getAction());

        // Install replies "ok" and starts a view intent typed as an APK.
        Device.Reply install = device.call(EVIDENCE, "install", file("update.apk", 10).getPath());
        assertEquals("ok", install.value);
        Intent installer = device.startedActivities.get(2);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // With no installer on the device, the one reply is an error.
        shadowOf(device.app).checkActivities(true);
        // Once Robolectric checks that a started activity resolves, the install call must reply
        // with error code "201".
        assertEquals("201", device.call(EVIDENCE, "install", file("update.apk", 10).getPath()).errorCode);
    }
}

/*
 * Drives the share channel's weChatShareToPyq and weChatShareToFriend through device.call and
 * checks the SDK's sendReq log count after each call. The expected count is 1 after the Pyq share
 * of a written PNG, still 1 after a friend share of a path with no file, and 2 after
 * com.tencent.mm is installed and the PNG is shared to a friend.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class WeChatShareTest extends JobTest {
    private static final String SHARE = "com.tortavio.quzhengbao.share";

    /**
     * Counts every sendReq line logged under the SDK's tag since the test began, so each assertion
     * includes the earlier calls.
     */
    private static long sendRequests() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(item -> item.msg.startsWith("sendReq")).count();
    }

    @Test
    public void shareSendsTheImageToTheSdk() throws Exception {
        File image = new File(temp.getRoot(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.call(SHARE, "weChatShareToPyq", Map.of("filePath", "file://" + image.getPath()));
        assertEquals(1, sendRequests());
        device.call(SHARE, "weChatShareToFriend", Map.of("filePath", "file://" + temp.getRoot() + "/none.png"));
        assertEquals(1, sendRequests());
        device.installPackage("com.tencent.mm");
        device.call(SHARE, "weChatShareToFriend", Map.of("filePath", "file://" + image.getPath()));
        assertEquals(2, sendRequests());
    }
}

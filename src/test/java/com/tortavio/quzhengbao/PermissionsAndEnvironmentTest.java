/*
 * Checks the permission and environment jobs: storage and audio permission replies, the overlay
 * tip strip's windows, and the environment-check channel's boolean answers.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;

import java.io.File;
import java.util.Map;

public class PermissionsAndEnvironmentTest extends JobTest {
    private static final String CHECK = "com.tortavio.quzhengbao/environmentcheck";

    @Test
    public void fileReadAndWriteRepliesWhetherStorageIsGranted() throws Exception {
        // The key is the string "0" or "1", not a boolean.
        assertEquals("0", success(device.call(EVIDENCE, "FileReadAndWrite", null)).get("key"));
        device.perform("grant WRITE_EXTERNAL_STORAGE");
        assertEquals("1", success(device.call(EVIDENCE, "FileReadAndWrite", null)).get("key"));
    }

    @Test
    public void checkAudioPermissionRepliesWhetherGrantedAndOpensSettingsWhenDenied() throws Exception {
        // A denied audio permission replies false and also opens this app's settings details page.
        assertEquals(false, success(device.call(EVIDENCE, "checkAudioPermission", null)).get("permissionState"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.startedActivities.get(0).getAction());
        assertEquals("package:com.tortavio.quzhengbao", device.startedActivities.get(0).getDataString());
        device.perform("grant RECORD_AUDIO");
        assertEquals(true, success(device.call(EVIDENCE, "checkAudioPermission", null)).get("permissionState"));
    }

    @Test
    public void floatViewShowsTheTipStripOnlyWithOverlayPermission() throws Exception {
        device.call(EVIDENCE, "addFloatView", null);
        // One window is already present before the overlay is allowed. Without overlay permission,
        // addFloatView adds none.
        assertEquals(1, device.windows().size());
        device.perform("overlay allow");
        device.call(EVIDENCE, "addFloatView", null);
        assertEquals(2, device.windows().size());
        File png = new File(temp.getRoot(), "tip.png");
        // Renders the device's windows to a PNG, and a non-empty file shows the strip was drawn.
        device.draw(png);
        assertTrue(png.length() > 0);
        device.call(EVIDENCE, "removeFloatView", null);
        assertEquals(1, device.windows().size());
    }

    @Test
    public void environmentChecksReplyBooleans() throws Exception {
        // The adb check follows the global setting adb_enabled.
        device.setting("global", "adb_enabled", "1");
        assertEquals(true, device.call(CHECK, "adb", null).value);
        device.setting("global", "adb_enabled", "0");
        assertEquals(false, device.call(CHECK, "adb", null).value);
        assertEquals(false, device.call(CHECK, "proxy", null).value);
        // The proxy check reads the JVM's http.proxyHost and http.proxyPort properties. These are
        // cleared in finally so later tests in the same JVM see no proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            assertEquals(true, device.call(CHECK, "proxy", null).value);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The vpn and crack answers depend on the machine, so only their type is checked.
        assertTrue(device.call(CHECK, "vpn", null).value instanceof Boolean);
        assertTrue(device.call(CHECK, "crack", null).value instanceof Boolean);
    }
}

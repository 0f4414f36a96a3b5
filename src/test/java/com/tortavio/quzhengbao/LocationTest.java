/*
 * Checks the location channel jobs: doLocation's replies with and without permission, a fix and
 * WiFi, and the GPS check and settings round trip.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.tortavio.quzhengbao.host.Device;

import org.junit.Test;

import java.util.Map;

public class LocationTest extends JobTest {
    @Test
    public void doLocationRepliesTheFixAndItsAddress() throws Exception {
        // Without location permission, the reply has the failure address and permission "fail".
        assertEquals(Map.of("address", "定位失败……", "permission", "fail"), success(device.call(EVIDENCE, "doLocation", null)));
        device.perform("grant ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION");
        // With permission but no fix yet, the address still fails and permission is "success".
        assertEquals(Map.of("address", "定位失败……", "permission", "success"), success(device.call(EVIDENCE, "doLocation", null)));
        device.fix(39.9042, 116.4074);
        Map<?, ?> beijing = success(device.call(EVIDENCE, "doLocation", null));
        assertEquals(39.9042, beijing.get("latitude"));
        assertEquals(116.4074, beijing.get("longitude"));
        // The address gives hemisphere words and six decimals of each coordinate.
        assertEquals("北纬39.904200°东经116.407400°", beijing.get("address"));
        device.fix(-33.8688, 151.2093);
        Map<?, ?> sydney = success(device.call(EVIDENCE, "doLocation", null));
        assertEquals(-33.8688, sydney.get("latitude"));
        // A negative latitude switches the hemisphere word and shows its absolute value: -33.8688
        // becomes 南纬33.868800°.
        assertEquals("南纬33.868800°东经151.209300°", sydney.get("address"));
        // With WiFi gone, the reply falls back to the failure form even though a fix was set
        // before.
        device.wifi(null);
        assertEquals(Map.of("address", "定位失败……", "permission", "success"), success(device.call(EVIDENCE, "doLocation", null)));
    }

    @Test
    public void checkGpsAndOpenGps() throws Exception {
        assertEquals("true", success(device.call(EVIDENCE, "checkGps", null)).get("gpsPermission"));
        device.perform("gps off");
        assertEquals("false", success(device.call(EVIDENCE, "checkGps", null)).get("gpsPermission"));
        // openGps starts the location settings activity and its reply stays pending.
        Device.Reply open = device.call(EVIDENCE, "openGps", null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, device.startedActivities.get(0).getAction());
        // The pending reply arrives only after this answer, with gpsPermission "isSettingBack".
        device.answer(12, true);
        assertEquals("isSettingBack", success(open).get("gpsPermission"));
    }
}

/*
 * Drives the LuPing screen recording job through the host. A call asks for consent, records while
 * a timer window shows, and replies with the file once the stop dialog is confirmed. It also
 * covers refused consent, missing permissions, a failed start and low storage. The window helper
 * finds the overlay window that currently shows a given view.
 */
package com.tortavio.quzhengbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tortavio.quzhengbao.host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ScreenRecordTest extends JobTest {
    /**
     * Returns the first window holding a shown view with this id, or null when no window shows it.
     */
    private View window(int id) {
        for (View window : device.windows()) {
            if (window.findViewById(id) != null && window.findViewById(id).isShown()) {
                return window;
            }
        }
        return null;
    }

    /**
     * Grants the permissions and overlay first, then answers the consent request and settles the
     * host, which leaves the recording running.
     */
    private Device.Reply startRecording() throws Exception {
        device.perform("grant RECORD_AUDIO WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE");
        device.perform("overlay allow");
        Device.Reply reply = device.call(EVIDENCE, "LuPing", null);
        device.answer(10, true);
        device.settle();
        return reply;
    }

    /** Records for six seconds, then stops through the timer and the stop dialog. */
    private Map<?, ?> record() throws Exception {
        Device.Reply reply = startRecording();
        assertNotNull(window(R.id.tv_time));
        // A tap inside the first five seconds must not open the stop dialog.
        device.perform("click linearlayout");
        assertNull("a tap in the first five seconds is ignored", window(R.id.tv_confirm));
        device.perform("wait 6");
        // The timer text must read 00:06 to 00:09 after the six-second wait, which leaves room for
        // host timing.
        assertTrue(((TextView) window(R.id.tv_time).findViewById(R.id.tv_time)).getText().toString().matches("00:0[6-9]"));
        device.perform("click linearlayout");
        assertEquals("停止", ((TextView) window(R.id.tv_confirm).findViewById(R.id.tv_confirm)).getText().toString());
        // Cancelling the dialog keeps the recording going and leaves the call unanswered.
        device.perform("click tv_cancel");
        assertNull(window(R.id.tv_confirm));
        assertNull(reply.kind);
        assertNotNull("still recording", window(R.id.tv_time));
        device.perform("click linearlayout");
        // Confirming stops the recording, removes the timer window and sends the reply.
        device.perform("click tv_confirm");
        assertNull(window(R.id.tv_time));
        return success(reply);
    }

    @Test
    public void luPingRecordsUntilStoppedAndRepliesTheFile() throws Exception {
        // Each recording start sends one event carrying a Long timeStamp.
        List<Object> starts = device.listen("com.tortavio.quzhengbao/luping/start");
        Map<?, ?> first = record();
        assertEquals(1, starts.size());
        assertTrue(((Map<?, ?>) starts.get(0)).get("timeStamp") instanceof Long);
        assertEquals("completeScreenRecord", first.get("screenStatus"));
        File video = new File((String) first.get("filePath"));
        // The file sits in a folder named by 14 digits, and its name is 8 digits, an underscore, 6
        // digits and .mp4.
        assertTrue(video.getPath().matches(Device.STORAGE + "/quzhengbao/\\d{14}/\\d{8}_\\d{6}\\.mp4"));
        assertEquals(video.getName(), first.get("fileName"));
        // fileSize is the file's byte length as a string.
        assertEquals(String.valueOf(video.length()), first.get("fileSize"));
        assertTrue(video.length() > 0);

        // A second recording in the same test writes a new file and sends a second start event.
        Map<?, ?> second = record();
        assertEquals(2, starts.size());
        assertNotEquals(first.get("filePath"), second.get("filePath"));
        assertTrue(new File((String) second.get("filePath")).isFile());
    }

    @Test
    public void refusedConsentRepliesCancel() throws Exception {
        device.perform("grant RECORD_AUDIO WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE");
        device.perform("overlay allow");
        Device.Reply reply = device.call(EVIDENCE, "LuPing", null);
        // Refused consent replies only with cancelScreenRecord.
        device.answer(10, false);
        assertEquals(Map.of("screenStatus", "cancelScreenRecord"), success(reply));
    }

    @Test
    public void aMissingPermissionAsksToOpenSettings() throws Exception {
        // With no permissions granted, the call shows a dialog asking to go to settings. Cancel
        // replies with an error, and confirm opens the app's settings page.
        Device.Reply reply = device.call(EVIDENCE, "LuPing", null);
        View dialog = window(R.id.tv_tipMsg);
        assertEquals("获取存储失败,是否去设置权限", ((TextView) dialog.findViewById(R.id.tv_tipMsg)).getText().toString());
        device.perform("click tv_cancel");
        assertEquals("error", reply.kind);
        device.call(EVIDENCE, "LuPing", null);
        device.perform("click tv_confirm");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.startedActivities.get(0).getAction());
    }

    @Test
    public void aFailedStartRepliesAnErrorAndStopsTheTimer() throws Exception {
        device.perform("grant RECORD_AUDIO WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE");
        device.perform("overlay allow");
        Device.Reply reply = device.call(EVIDENCE, "LuPing", null);
        // Withdrawing overlay permission after the call but before consent makes the start fail.
        device.perform("overlay deny");
        device.answer(10, true);
        device.settle();
        assertEquals("error", reply.kind);
        ShadowLog.clear();
        // The log is cleared, then a one-second wait follows. No SERVICE logs during it shows the
        // timer has stopped.
        device.perform("wait 1");
        assertTrue(ShadowLog.getLogsForTag("SERVICE").isEmpty());
    }

    @Test
    public void recordingStopsAtOnceWhenStorageRunsLow() throws Exception {
        // Registers storage stats of 1000 blocks with only 100 free and 100 available. This low
        // space stops the recording at once with a complete reply and no timer window.
        ShadowStatFs.registerStats(Device.STORAGE, 1000, 100, 100);
        Device.Reply reply = startRecording();
        assertEquals("completeScreenRecord", success(reply).get("screenStatus"));
        assertNull(window(R.id.tv_time));
    }
}

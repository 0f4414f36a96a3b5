/*
 * Drives the app under Robolectric from a line-based script, standing in for the Flutter engine,
 * the device and the person at the screen. The constructor prepares external storage, resets
 * static app state, builds MainActivity with real bound services and settles once. After that,
 * perform parses each line, dispatches it to one action method and then calls settle. settle is
 * the shared loop: it idles the main looper and feeds started and stopped service intents to
 * services kept by component until none are pending, then records started activities, compares the
 * window list with the last one and reports a new toast. The window list, the request-code map and
 * the toast count carry over from one settle to the next, so answer, click and draw only see what
 * an earlier settle recorded.
 */
package com.tortavio.quzhengbao.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tortavio.quzhengbao.MainActivity;
import com.tortavio.quzhengbao.pay.AlipayPayHelper;
import com.tortavio.quzhengbao.util.ScreenRecordHelper;
import com.tortavio.quzhengbao.util.ToastUtils;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's and the device's part of a run: it starts the app as Android would, performs the script's
 * actions, and after each one runs the main looper, creates the services the app started, destroys
 * those it stopped, and prints what the app did: replies, events, activities started, windows, toasts
 * and, as they come, log lines. MainActivity is never destroyed (its onDestroy calls System.exit).
 */
public class Device {
    /** Where the device's external storage lies: -Ddevice.storage, else target/device/storage. */
    public static final File STORAGE = new File(System.getProperty("device.storage", "target/device/storage")).getAbsoluteFile();
    /**
     * Extra key under which answer puts a new Binder into the result data when consent to screen
     * capture is given.
     */
    private static final String PROJECTION_TOKEN = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    public final PrintStream out;
    public final Application app;
    public final MainActivity activity;
    public final FlutterView flutter;
    /**
     * Services created by runServices, one per component; a later start of the same component
     * reuses the instance and only calls onStartCommand again.
     */
    private final Map<ComponentName, Service> services = new HashMap<>();
    /**
     * Intents started for a result and not yet answered, keyed by request code; answer removes
     * each one when it is used.
     */
    private final Map<Integer, Intent> startedForResult = new HashMap<>();
    /** Every activity the app has started, in order. */
    public final List<Intent> startedActivities = new ArrayList<>();
    /**
     * Component of the screen-capture consent activity as the projection manager builds it; answer
     * compares request targets against it.
     */
    private final ComponentName captureActivity;
    /**
     * Top-level views the window manager held at the last settle, bottom first; settle replaces
     * the whole list each time rather than changing it.
     */
    private List<View> windows = new ArrayList<>();
    /**
     * Number of toasts already reported, so settle prints only when Robolectric's shown count has
     * risen.
     */
    private int toasts;

    private Device(PrintStream out) {
        this.out = out;
        // Routes android.util.Log output into the run's own stream, so log lines appear in order
        // among replies and events.
        ShadowLog.stream = out;
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers StatFs figures for the storage folder from the host disk's real total, free
        // and usable bytes, each divided by Robolectric's block size and cast to int, so space
        // queries in the app see the host disk.
        ShadowStatFs.registerStats(STORAGE, (int) (STORAGE.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (STORAGE.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (STORAGE.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        // The reset happens before the activity is built, so the new activity meets the static
        // state the classes have when they load.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        MediaProjectionManager projection = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The capture intent's target is registered with the package manager so that starting it
        // resolves; its component is kept to recognise consent requests in answer.
        captureActivity = projection.createScreenCaptureIntent().getComponent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(captureActivity);
        // Android creates the service that MainActivity binds, then connects it.
        System.setProperty("robolectric.bindRealServices", "true");
        // The property is set before setup because binding happens during the activity's lifecycle
        // calls there.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts queued during setup are dropped from Robolectric's list, so runServices only
        // creates services started after this point.
        shadowOf(app).clearStartedServices();
        flutter = activity.getFlutterView();
        out.println("started " + app.getClass().getSimpleName() + " and " + activity.getClass().getSimpleName() + ", storage " + STORAGE);
        // The first settle runs what setup posted to the looper and prints the windows and
        // activities it opened.
        settle();
    }

    /**
     * Android starts the app in a new process (MainActivity's onDestroy ends it); Robolectric keeps the
     * static state of app classes from one test to the next, so the state that outlives one start is set
     * back as it is when the classes load.
     */
    private static void freshProcess() {
        try {
            // Empties ScreenRecordHelper's static listener list in place; the lookup is by field
            // name, so a renamed field makes construction fail with IllegalStateException.
            Field listeners = ScreenRecordHelper.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
            for (Class<?> singleton : new Class<?>[]{AlipayPayHelper.class, ToastUtils.class}) {
                // ToastUtils keeps its singleton in a field named toast, AlipayPayHelper in one
                // named instance; both are set back to null.
                Field field = singleton.getDeclaredField(singleton == ToastUtils.class ? "toast" : "instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Device start(PrintStream out) {
        return new Device(out);
    }

    /** One line of a script. */
    public void perform(String line) throws Exception {
        // Blank lines and lines starting with # return before being echoed, so they print nothing
        // and trigger no settle.
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        // The split stops at four words, so the fourth keeps its spaces: "call ch m {"a": 1}"
        // gives w[3] = {"a": 1} whole for JSON parsing.
        String[] w = line.split("\\s+", 4);
        switch (w[0]) {
            case "call":
                // Without a fourth word the call carries null arguments.
                call(w[1], w[2], w.length > 3 ? JSON.parse(w[3]) : null);
                break;
            case "callbytes":
                call(w[1], w[2], Files.readAllBytes(Paths.get(w[3])));
                break;
            case "listen":
                listen(w[1]);
                break;
            case "cancel":
                flutter.cancel(w[1]);
                break;
            case "grant":
            case "deny":
                // grant and deny take any number of names from the rest of the line; a name with
                // no dot gets the android.permission. prefix, so CAMERA becomes
                // android.permission.CAMERA.
                String[] names = line.substring(w[0].length()).trim().split("\\s+");
                for (int i = 0; i < names.length; i++) {
                    names[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
                }
                if (w[0].equals("grant")) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    shadowOf(app).denyPermissions(names);
                }
                break;
            case "overlay":
                // Only the word allow permits overlays; any other word forbids them, which
                // DeviceWindowManager checks when an overlay window is added.
                ShadowSettings.setCanDrawOverlays(w[1].equals("allow"));
                break;
            case "setting":
                setting(w[1], w[2], w[3]);
                break;
            case "property":
                // With no value word the property is cleared instead of set.
                if (w.length > 2) {
                    System.setProperty(w[1], w[2]);
                } else {
                    System.clearProperty(w[1]);
                }
                break;
            case "answer":
                answer(Integer.parseInt(w[1]), w[2].equals("ok"));
                break;
            case "wifi":
                // off means disconnected; any other word is taken as the IP address to connect
                // with.
                wifi(w[1].equals("off") ? null : w[1]);
                break;
            case "gps":
                // Any word other than on turns the GPS provider off.
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, w[1].equals("on"));
                break;
            case "fix":
                fix(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "package":
                installPackage(w[1]);
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" sleeps 1500 ms of real time and then
                // advances the looper's clock by 1500 ms, so both wall-clock code and delayed
                // posts see the wait.
                long millis = (long) (Double.parseDouble(w[1]) * 1000);
                Thread.sleep(millis);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                break;
            case "click":
                click(w[1]);
                break;
            case "draw":
                draw(new File(w[1]));
                break;
            default:
                // An unknown action throws, which ends the script and fails the run.
                throw new IllegalArgumentException("unknown action: " + line);
        }
        // Every action, including ones that only change state such as setting, is followed by
        // settle so its effects are printed before the next line.
        settle();
    }

    /** The Flutter side calls a method; the reply is printed when it comes. */
    public Reply call(String channel, String method, Object arguments) {
        // The Reply is handed to the engine and fills in when the handler answers, which may
        // happen during the settle below or in a later one.
        Reply reply = new Reply(channel + " " + method);
        flutter.invokeMethod(channel, method, arguments, reply);
        settle();
        return reply;
    }

    /** The Flutter side listens on an event channel; each event is printed and kept. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        EventChannel.EventSink sink = event -> {
            events.add(event);
            out.println("event " + channel + ": " + JSON.toJSONString(event));
        };
        // listen returns false when nothing handles the channel; the empty event list is still
        // returned.
        if (!flutter.listen(channel, null, sink)) {
            out.println("no stream handler on " + channel);
        }
        settle();
        return events;
    }

    /**
     * Any table name other than global or secure writes to Settings.System.
     */
    public void setting(String table, String name, String value) {
        switch (table) {
            case "global":
                Settings.Global.putString(app.getContentResolver(), name, value);
                break;
            case "secure":
                Settings.Secure.putString(app.getContentResolver(), name, value);
                break;
            default:
                Settings.System.putString(app.getContentResolver(), name, value);
        }
    }

    /** The person answers the activity started for a result; screen-capture consent carries a projection token. */
    public void answer(int requestCode, boolean ok) {
        // The request is removed before the result is delivered, so a second answer with the same
        // code throws.
        Intent request = startedForResult.remove(requestCode);
        if (request == null) {
            throw new IllegalStateException("no activity started for request code " + requestCode);
        }
        Intent data = new Intent();
        // A cancel, or an answer to any other activity, returns an empty Intent; only ok for the
        // capture activity adds a new Binder under PROJECTION_TOKEN.
        if (ok && captureActivity.equals(request.getComponent())) {
            Bundle token = new Bundle();
            token.putBinder(PROJECTION_TOKEN, new Binder());
            data.putExtras(token);
        }
        shadowOf(activity).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Wi-Fi connected with the given address, or disconnected (null); the change is broadcast. */
    public void wifi(String ip) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same NetworkInfo goes into both the Wi-Fi slot and the active slot, so either kind
        // of query sees the change.
        NetworkInfo.State state = ip == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(ip == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // Disconnecting still installs a fresh WifiInfo without an address, replacing the one from
        // an earlier connect.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        if (ip != null) {
            shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(ip));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The broadcast carries the NetworkInfo as an extra, which WifiStateReceiver reads to post
        // its state on the event bus.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** The device's last known GPS fix. */
    public void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Wall time and elapsed realtime are set to now, so code that checks a fix's age sees it
        // as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A package installed on the device, signed with a certificate of its own. */
    public void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // The signature bytes are built from the name's hash, so the same name gives the same
        // signature in every run.
        info.signatures = new Signature[]{new Signature(Integer.toHexString(name.hashCode()) + "0a0b0c0d")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The person taps the view with this id name in the topmost open dialog or window that has one. */
    public void click(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Windows are searched from the top down, so a view in a dialog wins over one with the
        // same id below it, and views that are not shown are passed over.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalStateException("no view " + idName + " on the screen");
    }

    /** Draws the topmost dialog or window (else the activity) into a PNG file. */
    public void draw(File png) throws Exception {
        // With no windows recorded at the last settle, the activity's decor view is drawn instead.
        View view = windows.isEmpty() ? activity.getWindow().getDecorView() : windows.get(windows.size() - 1);
        // A view never laid out has zero size, which Bitmap.createBitmap refuses; it is measured
        // with an exact size from its window params when positive, else at most the display size,
        // then laid out at the origin. Params width 600 gives EXACTLY 600; MATCH_PARENT (-1) falls
        // back to AT_MOST the display width.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = app.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = view.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) view.getLayoutParams() : null;
            int widthSpec = params != null && params.width > 0 ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightSpec = params != null && params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Missing parent folders are created first, so a path like shots/dialog.png can be written
        // even when shots does not exist yet.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(png)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("drew " + describe(view) + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " into " + png);
    }

    /** The open windows, bottom first. */
    public List<View> windows() {
        // Returns the field itself; settle replaces it with a new list, so a list obtained here no
        // longer follows the screen after the next settle.
        return windows;
    }

    /** The host's part after each action, repeated until the app does nothing more. */
    public void settle() {
        // Each round idles the looper for 50 ms of clock time, then runs pending service starts
        // and stops; looper tasks can start services and services can post to the looper, so
        // rounds repeat until one finds no start or stop.
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            busy = runServices();
        }
        ShadowActivity.IntentForResult forResult;
        // A negative request code marks a plain startActivity; other codes are kept so a later
        // answer can deliver a result.
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            startedActivities.add(forResult.intent);
            if (forResult.requestCode < 0) {
                out.println("activity started: " + describe(forResult.intent));
            } else {
                startedForResult.put(forResult.requestCode, forResult.intent);
                out.println("activity started for result (request code " + forResult.requestCode + "): " + describe(forResult.intent));
            }
        }
        // The window manager's views are copied so the snapshot stays fixed, then compared both
        // ways with the previous snapshot to print additions and removals.
        List<View> now = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        for (View view : now) {
            if (!windows.contains(view)) {
                out.println("window added: " + describe(view));
            }
        }
        for (View view : windows) {
            if (!now.contains(view)) {
                out.println("window removed: " + describe(view));
            }
        }
        windows = now;
        // Only the latest toast's text is printed even when several were shown since the last
        // settle, because only the count is compared.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns true when any start or stop was handled, which keeps settle looping.
     */
    private boolean runServices() {
        boolean busy = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            busy = true;
            Service service = services.get(intent.getComponent());
            if (service == null) {
                // A service is created on its first start and kept in the map until a stop for its
                // component arrives.
                service = startService(intent);
                services.put(intent.getComponent(), service);
                out.println("service created: " + intent.getComponent().getShortClassName());
            }
            // Every start passes flags 0 and startId 1; the id is not counted up between starts.
            service.onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            busy = true;
            // A stop for a component that was never started, or was already stopped, is ignored.
            Service service = services.remove(intent.getComponent());
            if (service != null) {
                service.onDestroy();
                out.println("service destroyed: " + intent.getComponent().getShortClassName());
            }
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private Service startService(Intent intent) {
        try {
            // The class named by the intent's component is built through Robolectric's
            // ServiceController with only create, so onCreate runs here and onStartCommand is left
            // to runServices.
            return Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Intent intent) {
        // A missing action, data or type prints as null; the component is appended only when the
        // intent names one.
        return "action " + intent.getAction() + ", data " + intent.getData() + ", type " + intent.getType()
                + (intent.getComponent() == null ? "" : ", component " + intent.getComponent().flattenToShortString());
    }

    /** A window as the person sees it: its kind and the texts on it. */
    private static String describe(View view) {
        // A dialog with a title and an OK button, for example, gives its root's class name
        // followed by [Title, OK].
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return view.getClass().getSimpleName() + " " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A visible TextView, or a subclass such as Button, adds its text and its children are not
        // looked at; a TextView that is not visible adds nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A MethodChannel.Result that prints the reply and keeps it; as in the engine, a second reply throws. */
    public class Reply implements MethodChannel.Result {
        private final String call;
        /**
         * volatile so a reply set on one thread is seen by code reading it on another; kind stays
         * null until the first reply.
         */
        public volatile String kind;
        public volatile Object value;
        public volatile String errorCode;

        Reply(String call) {
            this.call = call;
        }

        private void once() {
            // kind doubles as the answered flag, so any second success, error or notImplemented
            // throws.
            if (kind != null) {
                throw new IllegalStateException("Reply already submitted: " + call);
            }
        }

        @Override
        public void success(Object result) {
            once();
            kind = "success";
            value = result;
            out.println("reply " + call + ": success " + JSON.toJSONString(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            once();
            kind = "error";
            this.errorCode = errorCode;
            // The details are kept in value and the code in errorCode; the message is only
            // printed.
            value = errorDetails;
            out.println("reply " + call + ": error code=" + errorCode + " message=" + errorMessage + " details=" + errorDetails);
        }

        @Override
        public void notImplemented() {
            once();
            kind = "notImplemented";
            out.println("reply " + call + ": not implemented");
        }
    }
}

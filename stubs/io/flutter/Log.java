// Stand-in for the Flutter engine's io.flutter.Log (no registry serves the engine): android.util.Log.
package io.flutter;

public final class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}

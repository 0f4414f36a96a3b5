// Stand-in for the Flutter engine's MethodChannel (no registry serves the engine).
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

/**
 * Unlike Flutter's MethodChannel, this stub has no invokeMethod toward the Dart side.
 */
public class MethodChannel {
    private final FlutterView view;
    private final String name;

    public MethodChannel(FlutterView view, String name) {
        this.view = view;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        view.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}

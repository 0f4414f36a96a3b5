// Stand-in for the Flutter engine's view (no registry serves the engine). Channels made on it register
// their handlers here; the Flutter side of a run calls a method on a named channel and listens to an
// event channel through it. Messages pass as Java objects, with no codec.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, EventChannel.EventSink> activeSinks = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** The Flutter side calls a method; as in the engine, a handler's RuntimeException replies an error. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
    }

    /** The Flutter side listens on an event channel; returns false when nothing handles it. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        // As in the engine, events sent to the sink of a cancelled stream are dropped.
        EventChannel.EventSink active = new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                if (activeSinks.get(channel) == this) {
                    sink.success(event);
                }
            }
        };
        activeSinks.put(channel, active);
        handler.onListen(arguments, active);
        return true;
    }

    /** The Flutter side cancels its stream on an event channel. */
    public void cancel(String channel) {
        if (activeSinks.remove(channel) != null) {
            streamHandlers.get(channel).onCancel(null);
        }
    }
}

// Stand-in for the Flutter engine's EventChannel (no registry serves the engine).
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public class EventChannel {
    private final FlutterView view;
    private final String name;

    public EventChannel(FlutterView view, String name) {
        this.view = view;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        view.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Flutter's EventSink also has error and endOfStream, not declared here.
     */
    public interface EventSink {
        void success(Object event);
    }
}

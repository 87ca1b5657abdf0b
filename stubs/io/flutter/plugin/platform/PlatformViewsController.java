// Stand-in for the Flutter engine: io.flutter.plugin.platform.PlatformViewsController. While an
// activity is attached it answers Dart's "create" ({id, viewType, params}) and "dispose" ({id})
// calls on "flutter/platform_views" with the registered factories. Views are not drawn.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the platform-view registry and the views Dart creates.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (viewFactories.containsKey(viewTypeId)) {
            return false;
        }
        viewFactories.put(viewTypeId, factory);
        return true;
    };
    private final SparseArray<PlatformView> platformViews = new SparseArray<>();
    private Context context;
    private MethodChannel channel;

    /** Returns the registry for view factories. */
    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /**
     * Starts answering platform-view calls, creating views with context.
     */
    public void attach(Context context, DartExecutor dartExecutor) {
        if (this.context != null) {
            throw new AssertionError(
                    "A PlatformViewsController can only be attached to a single output target.");
        }
        this.context = context;
        channel = new MethodChannel(dartExecutor, "flutter/platform_views");
        channel.setMethodCallHandler(this::onMethodCall);
    }

    /**
     * Stops answering platform-view calls and disposes the views.
     */
    public void detach() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        for (int i = 0; i < platformViews.size(); i++) {
            platformViews.valueAt(i).dispose();
        }
        platformViews.clear();
        context = null;
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only create and dispose are answered. Flutter's platform-views channel also handles
        // calls such as resize, touch and setDirection, which get notImplemented in this stub.
        if (!call.method.equals("create") && !call.method.equals("dispose")) {
            result.notImplemented();
            return;
        }
        Map<?, ?> args = (Map<?, ?>) call.arguments;
        int viewId = (Integer) args.get("id");
        if (call.method.equals("create")) {
            String viewType = (String) args.get("viewType");
            PlatformViewFactory factory = viewFactories.get(viewType);
            if (factory == null) {
                result.error("error",
                        "Trying to create a platform view of unregistered type: " + viewType, null);
                return;
            }
            if (platformViews.get(viewId) != null) {
                result.error("error",
                        "Trying to create an already created platform view, view id: " + viewId, null);
                return;
            }
            Object params = null;
            byte[] bytes = (byte[]) args.get("params");
            MessageCodec<Object> codec = factory.getCreateArgsCodec();
            if (bytes != null && codec != null) {
                params = codec.decodeMessage(ByteBuffer.wrap(bytes));
            }
            platformViews.put(viewId, factory.create(context, viewId, params));
            result.success(null);
        } else {
            PlatformView view = platformViews.get(viewId);
            if (view == null) {
                result.error("error",
                        "Trying to dispose a platform view with unknown id: " + viewId, null);
                return;
            }
            view.dispose();
            platformViews.remove(viewId);
            result.success(null);
        }
    }
}

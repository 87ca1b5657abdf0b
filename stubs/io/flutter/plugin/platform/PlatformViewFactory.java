// Stand-in for the Flutter engine: io.flutter.plugin.platform.PlatformViewFactory.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

/**
 * Creates the platform views of one view type.
 */
public abstract class PlatformViewFactory {
    private final MessageCodec<Object> createArgsCodec;

    /**
     * Creates a factory whose creation arguments are decoded with createArgsCodec (may be null).
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    /**
     * Creates a view with the given id and decoded creation arguments.
     */
    public abstract PlatformView create(Context context, int viewId, Object args);

    /** Returns the codec for creation arguments. */
    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }
}

// Stand-in for the Flutter engine: io.flutter.plugin.platform.PlatformView.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * An Android view shown inside the Flutter UI.
 */
public interface PlatformView {

    /** Returns the view to show. */
    View getView();

    /** Releases the view; called when Dart disposes it. */
    void dispose();
}

/*
 * Binds a web layout whose root is a LinearLayout to typed references: the WebView child, looked
 * up by id, and the root itself, exposed both as container and through getRoot. Either inflate
 * overload ends in bind, which throws when the WebView is missing.
 */
package app.binding;

import app.sydador.ad.IdResources;
import app.sydador.ad.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WebLayoutBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final WebView webView;
    @NonNull
    public final LinearLayout container;

    private WebLayoutBinding(@NonNull LinearLayout rootView, @NonNull WebView webView,
                             @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.webView = webView;
        this.container = container;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated root is what gets bound. When attachToParent is
        // true the root is added here, and parent must then be non-null.
        View root = inflater.inflate(LayoutIds.webLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebLayoutBinding bind(@NonNull View rootView) {
        int id = IdResources.webView;
        WebView webView = (WebView) rootView.findViewById(id);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root doubles as container; a root that is not a LinearLayout makes this cast throw
        // ClassCastException.
        LinearLayout container = (LinearLayout) rootView;
        return new WebLayoutBinding((LinearLayout) rootView, webView, container);
    }
}

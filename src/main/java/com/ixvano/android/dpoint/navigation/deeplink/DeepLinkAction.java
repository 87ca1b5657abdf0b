package com.ixvano.android.dpoint.navigation.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;

/**
 * A deep link to open once the app has started (handed on in the extra
 * {@code RenewalTopActivity.EXTRA_DEEP_LINK_ACTION}).
 */
public class DeepLinkAction implements Parcelable {

    private final String uri;

    /**
     * @param uri the link, not empty
     */
    public DeepLinkAction(final String uri) {
        this.uri = uri;
    }

    private DeepLinkAction(final Parcel in) {
        uri = in.readString();
    }

    /**
     * @param context the context that starts it
     * @return the intent that opens the link, as the app's link handler opens it
     */
    public Intent createIntent(final Context context) {
        return SchemeHandler.createIntent(context, uri, -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uri);
    }

    public static final Creator<DeepLinkAction> CREATOR = new Creator<DeepLinkAction>() {
        @Override
        public DeepLinkAction createFromParcel(final Parcel in) {
            return new DeepLinkAction(in);
        }

        @Override
        public DeepLinkAction[] newArray(final int size) {
            return new DeepLinkAction[size];
        }
    };
}

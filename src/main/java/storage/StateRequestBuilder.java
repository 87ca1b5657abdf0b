package storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.openidconnectsdk.auth.ClientAuthState;
import com.ixvano.android.openidconnectsdk.auth.RpAuthState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the stored form of a sign-in state: the client auth state and the RP state (either may be
 * null), plus the package name of the app that holds them.
 */
public final class StateRequestBuilder {
    @Nullable
    private final ClientAuthState authState;
    @Nullable
    private final RpAuthState rpState;
    @Nullable
    private final String requestId;
    @NonNull
    private final Context context;

    public StateRequestBuilder(@Nullable ClientAuthState authState, @Nullable RpAuthState rpState,
                               @Nullable String requestId, @NonNull Context context) {
        this.authState = authState;
        this.rpState = rpState;
        this.requestId = requestId;
        this.context = context;
    }

    /** Returns the state as a serialized JSON string. */
    @NonNull
    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", context.getPackageName());
            if (requestId != null) {
                json.put("requestId", requestId);
            }
            if (authState != null) {
                json.put("auth", authState.jsonSerialize());
            }
            if (rpState != null) {
                json.put("rp", rpState.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return StateSerializer.serialize(json);
    }
}

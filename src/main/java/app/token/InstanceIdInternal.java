/*
 * Declares token access kept for SDK use: a Task that is never null, a direct getter that may
 * return null, and registration of a listener that has no methods.
 */
package app.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface InstanceIdInternal {

  @NonNull
  @KeepForSdk
  Task<String> getTokenTask();

  @Nullable
  @KeepForSdk
  String getToken();

  @KeepForSdk
  void addTokenListener(TokenListener listener);

  @KeepForSdk
  interface TokenListener {
  }
}

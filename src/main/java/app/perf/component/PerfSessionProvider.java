/*
 * Single accessor through which PerfComponent's built object hands out its PerfSessionController.
 */
package app.perf.component;

import app.perf.session.PerfSessionController;

import androidx.annotation.NonNull;

public interface PerfSessionProvider {
    @NonNull
    PerfSessionController perfSession();
}

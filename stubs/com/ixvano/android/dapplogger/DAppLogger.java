// Stand-in for the maker's debug logger library: com.ixvano.android.dapplogger.DAppLogger (not served).
package com.ixvano.android.dapplogger;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Debug log viewer opened over an activity. This stand-in shows a plain dialog saying no log is
 * recorded.
 */
public class DAppLogger {

    private final Activity activity;

    public DAppLogger(Activity activity) {
        this.activity = activity;
    }

    /** Shows the log viewer dialog over the activity. */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("DAppLogger")
                .setMessage("No app log recorded.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

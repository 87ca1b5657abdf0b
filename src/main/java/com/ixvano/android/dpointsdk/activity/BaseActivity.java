package com.ixvano.android.dpointsdk.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's screens with an action bar or dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Whether the screen currently shows its progress. */
    boolean showProgress;

    /**
     * @return whether the screen currently shows its progress
     */
    public boolean shouldShowProgress() {
        return showProgress;
    }
}

package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.ixvano.android.dpoint.R;

/**
 * Asks whether to delete the WebView cookies; on "delete" it removes all cookies, then the
 * screen's callback runs.
 */
public class CookieDeleteDialogFragment extends AlertDialogFragment {

    /**
     * @return the confirmation dialog
     */
    public static AlertDialogFragment newInstance() {
        return AlertDialogFragment.newInstance(new CookieDeleteDialogFragment(), new Bundle(),
                R.string.dialog_title_delete_cookies, R.string.dialog_message_delete_cookies,
                R.string.button_delete, R.string.button_cancel, NOT_USE_PARAMETER,
                R.string.dialog_id_delete_cookies, true, false);
    }

    @Override
    boolean onPositiveClick() {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        return false;
    }
}

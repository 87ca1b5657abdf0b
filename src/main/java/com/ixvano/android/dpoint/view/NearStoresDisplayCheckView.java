/*
 * Counts how often this view becomes visible and decides when to show the location modal.
 * onWindowVisibilityChanged requires Android 11 or later and precise location granted without
 * background location. It then counts at most once per view instance, only when the window is
 * visible and setFragment has marked the top fragment. countDisplay stores the count in
 * AppSettings and shows the modal the first time. After that it shows again only once both the
 * display count and the day interval from SettingData are reached, resetting count and timestamp
 * whenever the modal is shown.
 */
package com.ixvano.android.dpoint.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.SettingData;
import app.util.AppLogger;

public class NearStoresDisplayCheckView extends View {
    private final static String logTag = NearStoresDisplayCheckView.class.getSimpleName() + ".";
    private boolean isTopFragment;
    /**
     * Set on the first counted visibility and never cleared in this class, so a view instance
     * counts at most once.
     */
    private boolean mEndCount;

    public NearStoresDisplayCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLogger.debug(logTag,"NearStoresDisplayCheckView context attrs start");
    }

    /**
     * 権限判定.
     */
    private boolean hasAllPermissions(@NonNull final String[] permissions) {
        // An empty array yields false; any single denied permission returns false at once.
        boolean result = false;
        for (final String permission : permissions) {

            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (permissions.length > 0) {
            result = true;
        }
        return result;
    }


    /**
     * 位置情報取得権限判定.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean hasLocationPermissions() {
        String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        String[] locationPermissionQ = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        boolean defaultPermission = hasAllPermissions(locationPermissions);
        boolean backGroundDefaultPermission = hasAllPermissions(locationPermissionQ);
        // True only when precise location is granted and background location is not.
        return defaultPermission && !backGroundDefaultPermission;
    }

    private void showLocationModal(){
        Context context = getContext();
        // The modal needs an AppCompatActivity; any other Context type skips it without logging.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        com.ixvano.android.dpoint.manager.location.LocationModalManager locationModal = new com.ixvano.android.dpoint.manager.location.LocationModalManager();
        AppCompatActivity activity = (AppCompatActivity) context;
        locationModal.show(activity, new com.ixvano.android.dpoint.manager.location.LocationModalHandler(activity));
    }

    private void countDisplay() {
        if (getContext() == null) {
            return;
        }
        AppSettings appSettings = new AppSettings(getContext());
        int count = appSettings.getNearStoresDisplayCount();
        AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged count : " + count);
        // The increment is stored before any decision; both modal branches then overwrite it with
        // 0.
        count++;
        appSettings.setNearStoresDisplayCount(count);
        // First time ever: record the time, reset the count and show the modal without checking
        // the conditions.
        if (!appSettings.hasShownLocationModal()) {
            AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged First Display");
            appSettings.setLocationModalShownTime(System.currentTimeMillis());
            appSettings.setNearStoresDisplayCount(0);
            showLocationModal();
        } else {
            // Missing settings or condition leave the incremented count stored and show nothing.
            SettingData settingData = DocomoApplication.getInstance().getDataManager().getSettingData();
            if (settingData != null && settingData.getLocationModalCondition() != null) {
                long interval = settingData.getLocationModalCondition().getInterval();
                long currentTime = System.currentTimeMillis();

                long lastDate = currentTime - appSettings.getLocationModalShownTime();
                // Integer division truncates elapsed milliseconds to whole days, so 47 hours
                // counts as 1 day.
                long diffDay = lastDate / (1000 * 60 * 60 * 24);
                // Example: with nearStores 3 and interval 7, the third counted display 8 days
                // after the last modal shows it; at 6 days it does not, and the count keeps
                // growing.
                if (settingData.getLocationModalCondition().getNearStores() <= count && interval <= diffDay) {
                    AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged Display location modal");
                    appSettings.setLocationModalShownTime(currentTime);
                    appSettings.setNearStoresDisplayCount(0);
                    showLocationModal();
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Returning here also ensures hasLocationPermissions, marked for Q, is only reached on R
        // or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged Version low");
            return;
        }

        if (!hasLocationPermissions()) {
            AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged Permission check failed");
            return;
        }

        AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged visibility = " + visibility);
        AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged mEndCount = " + mEndCount);
        AppLogger.debug(logTag,"NearStoresDisplayCheckView onWindowVisibilityChanged mIsTopFragment = " + isTopFragment);
        // All three must hold; a hidden window or a non-top fragment leaves mEndCount false, so a
        // later visible change can still count.
        if (visibility == VISIBLE && isTopFragment && !mEndCount) {
            mEndCount = true;
            countDisplay();
        }
    }

    public void setFragment(boolean isTopFragment) {
        this.isTopFragment = isTopFragment;
    }
}

package listener;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * What the store detail screen does for the store detail fragment: tab selection, links and
 * coupons, back handling, the store id and the screen's analytics.
 */
public interface StoreDetailCallbacks {

    /**
     * @param tabNo the tab to select
     */
    void onTabSelected(int tabNo);

    /**
     * Opens a coupon of the store.
     *
     * @param url        the coupon id
     * @param couponType the coupon type
     * @param couponName the coupon name
     */
    void handleScheme(String url, String couponType, String couponName);

    /**
     * Sends an event on the current screen.
     *
     * @param eventAction   the action
     * @param trackingLabel the label
     */
    void onAnalyticsEvent(AnalyticsAction eventAction, String trackingLabel);

    /**
     * A tab's screen was selected.
     *
     * @param screen the tab's screen, or null
     */
    void onScreenSelected(AnalyticsScreen screen);

    /**
     * @return the store id
     */
    String getStoreId();

    /**
     * @param storeId the store id
     */
    void setStoreId(String storeId);

    /**
     * The shown screen changed.
     *
     * @param screen the screen now shown
     */
    void onScreenChanged(AnalyticsScreen screen);

    /**
     * The back key was pressed.
     */
    void handleBack();

    /**
     * Opens a link.
     *
     * @param url           the link
     * @param couponType    the coupon id or type the link carries
     * @param analyticsInfo the event to send, or null
     * @return whether the link was handled
     */
    boolean handleSchemeUrl(String url, String couponType, AnalyticsInfo analyticsInfo);

    /**
     * Sends a screen view.
     *
     * @param screen the screen
     */
    void trackNavigation(AnalyticsScreen screen);

    /**
     * @return the current screen
     */
    AnalyticsScreen getCurrentScreen();
}

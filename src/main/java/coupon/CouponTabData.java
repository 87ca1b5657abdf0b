package coupon;

import android.text.TextUtils;

/**
 * A first-arrival (new stage) coupon as stored from the target recommend download: title, end
 * date (epoch milliseconds as text, empty for none), page URL and history URL.
 */
public class CouponTabData {

    private final String title;
    private final String endDate;
    private final String pageUrl;
    private final String historyUrl;
    private final String contentsId;
    private final String contentsType;

    /**
     * @param title      coupon title
     * @param endDate    end of the coupon in epoch milliseconds as text, empty for none
     * @param pageUrl    URL of the coupon page
     * @param historyUrl URL of the use history page
     * @param contentsId   contents id of the coupon (analytics)
     * @param contentsType contents type of the coupon (analytics), the service id of the content
     */
    public CouponTabData(final String title, final String endDate, final String pageUrl, final String historyUrl,
                         final String contentsId, final String contentsType) {
        this.contentsId = contentsId;
        this.contentsType = contentsType;
        this.title = title;
        this.endDate = endDate;
        this.pageUrl = pageUrl;
        this.historyUrl = historyUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * @return the coupon page URL (same as {@link #getPageUrl()})
     */
    public String getUrl() {
        return pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getContentsId() {
        return contentsId;
    }

    public String getContentsType() {
        return contentsType;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    /**
     * @return whether the coupon has a title and a page URL and has not ended
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        return TextUtils.isEmpty(endDate) || System.currentTimeMillis() < Long.parseLong(endDate);
    }
}

package entity;

import java.util.List;

/**
 * One entry of the store service type list: the service type codes it covers and the icon URLs
 * shown when the service is available or not at a store.
 */
public class StoreServiceTypeInfo {

    private final List<String> codes;
    private final String title;
    private final String onIconUrl;
    private final String offIconUrl;

    /**
     * @param codes      service type codes, as text
     * @param title      service title
     * @param onIconUrl  icon URL when the service is available
     * @param offIconUrl icon URL when the service is not available
     */
    public StoreServiceTypeInfo(final List<String> codes, final String title, final String onIconUrl, final String offIconUrl) {
        this.codes = codes;
        this.title = title;
        this.onIconUrl = onIconUrl;
        this.offIconUrl = offIconUrl;
    }

    public List<String> getCodes() {
        return codes;
    }

    public String getTitle() {
        return title;
    }

    public String getOnIconUrl() {
        return onIconUrl;
    }

    public String getOffIconUrl() {
        return offIconUrl;
    }
}

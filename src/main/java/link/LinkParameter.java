package link;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;

/**
 * What a tapped text link carries besides its URL: the link's text as shown.
 */
public class LinkParameter {

    private final String linkText;

    /**
     * @param linkText the text of the link
     */
    public LinkParameter(final String linkText) {
        this.linkText = linkText;
    }

    /**
     * @return the text of the link
     */
    public String getLinkText() {
        return linkText;
    }

    /**
     * The link-click event of this link on a screen: the link's text is the label.
     *
     * @param screenName the screen name the event is sent under
     * @return the analytics event
     */
    public AnalyticsInfo toAnalyticsInfo(final String screenName) {
        return new AnalyticsInfo(screenName, AnalyticsAction.LINK_CLICK.getActionName(), linkText);
    }
}

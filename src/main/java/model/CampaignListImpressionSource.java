package model;

import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;

/**
 * A campaign item shown on the campaign tabs, as stored from the target recommend download: the
 * block (frame) and source (contents) ids its impression is sent under, its link, and whether the
 * impression has been sent.
 */
public class CampaignListImpressionSource {

    private final String blockId;
    private final String sourceId;
    private final String linkUrl;
    private boolean sent;

    /**
     * @param blockId  frame id of the item
     * @param sourceId contents id of the item
     * @param linkUrl  link of the item
     */
    public CampaignListImpressionSource(final String blockId, final String sourceId, final String linkUrl) {
        this.blockId = blockId;
        this.sourceId = sourceId;
        this.linkUrl = linkUrl;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(final boolean sent) {
        this.sent = sent;
    }

    /**
     * @param screenName screen the impression happened on
     * @return the impression event of this item's link
     */
    public ImpressionFirebaseInfo createInfo(final String screenName) {
        return ImpressionFirebaseInfo.createForLink(screenName, linkUrl);
    }
}

package model;

import android.graphics.Bitmap;

/**
 * What an overlay banner shows: its image and the page its content opens.
 */
public class OverlayData {

    private final Bitmap image;
    private final String linkUrl;

    /**
     * @param image banner image
     * @param linkUrl page opened by a tap on the banner, may be null
     */
    public OverlayData(Bitmap image, String linkUrl) {
        this.image = image;
        this.linkUrl = linkUrl;
    }

    /** @return the banner image */
    public Bitmap getImage() {
        return image;
    }

    /** @return the page opened by a tap, or null */
    public String getLinkUrl() {
        return linkUrl;
    }
}

package link;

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
}

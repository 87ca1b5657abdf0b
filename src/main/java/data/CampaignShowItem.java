package data;

/**
 * A tab of the campaign list's show-type tabs (CampaignShowTypeTabLayout): the title it shows.
 */
public class CampaignShowItem {

    private final String title;

    /**
     * @param title the tab's title
     */
    public CampaignShowItem(final String title) {
        this.title = title;
    }

    /** @return the tab's title */
    public String getTitle() {
        return title;
    }
}

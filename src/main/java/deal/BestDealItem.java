package deal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * A stored best-deal (お得情報) link: the screen it lands on and its URL (table
 * {@code best_deal_item}). Analytics adds the link dimensions of the items landing on a screen.
 */
public class BestDealItem {

    private LandingPage landingPage;
    private String linkUrl;

    /**
     * @return the screen the link lands on
     */
    public LandingPage getLandingPage() {
        return landingPage;
    }

    /**
     * @return the link URL
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * @param db open database
     * @return every stored item, in insertion order
     */
    public List<BestDealItem> loadAll(final SQLiteDatabase db) {
        final List<BestDealItem> items = new ArrayList<>();
        try (Cursor c = db.query("best_deal_item", new String[]{"landing_page", "link_url"},
                null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                final BestDealItem item = new BestDealItem();
                item.landingPage = new LandingPage(c.getString(0));
                item.linkUrl = c.getString(1);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The landing screen of an item, stored by its analytics screen name.
     */
    public static class LandingPage {
        private final String screenName;

        LandingPage(final String screenName) {
            this.screenName = screenName;
        }

        /**
         * @return the analytics screen with the stored name
         */
        public AnalyticsScreen getScreen() {
            return AnalyticsScreen.forScreenName(screenName != null ? screenName : "");
        }
    }
}

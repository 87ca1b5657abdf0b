/*
 * Searches the locally stored affiliated stores and turns the matches into result rows, each
 * carrying its count of downloaded coupons. The search method reads the store list once and asks
 * countCoupons for per-store coupon counts, which are filled only for the coupon tab. Each store
 * then goes through matches, which checks kind, category and benefit through hasBenefit, then the
 * search text. The surviving stores are sorted and mapped to rows. The kinds and store type fixed
 * at construction apply to every search on the same instance.
 */
package search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;
import store.StoreSearchResult;
import store.StoreSearchResultItem;

/**
 * Searches the downloaded stores: those of the given kinds ("1" real, "2" online) that offer the
 * benefit of the given store type ({@link StoreTab} value; for coupons, those with a downloaded
 * coupon), in a category (0 for all), whose name or keyword holds the search text.
 */
public class StoreSearcher {

    private final Context context;
    /**
     * Kind codes compared exactly as split from the constructor's list; an empty list turns the
     * kind filter off.
     */
    private final List<String> storeKinds;
    private final int storeType;

    /**
     * @param context   any context
     * @param storeKind the store kinds, comma separated (e.g. "1,2")
     * @param storeType the store type ({@link StoreTab} value)
     */
    public StoreSearcher(final Context context, final String storeKind, final int storeType) {
        // Holding the application context keeps the searcher from keeping a screen's context
        // alive.
        this.context = context.getApplicationContext();
        // Null or empty input gives an empty list, so every kind passes; "1,2" gives ["1", "2"].
        this.storeKinds = TextUtils.isEmpty(storeKind)
                ? new ArrayList<String>() : Arrays.asList(storeKind.split(","));
        this.storeType = storeType;
    }

    /**
     * @param order    the order (by name, newest first; by distance keeps the list's own order)
     * @param category the store category id, 0 for all
     * @param text     the search text, empty for all
     * @return the matching stores as list rows, empty when none match or none are stored
     */
    public List<StoreSearchResultItem> search(final SearchOrder order, final int category, final String text) {
        // The query may yield null, which the next check turns into an empty result.
        final StoreJsonModel model = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<StoreJsonModel>() {
            @Override
            public StoreJsonModel process(final SQLiteDatabase db) {
                return new StoreInfoDao().loadStores(db);
            }
        });
        final List<StoreSearchResultItem> result = new ArrayList<>();
        if (model == null || model.getAffiliatedStoreList() == null) {
            return result;
        }
        // Counts are built before filtering because the coupon tab's benefit check and every row
        // both read them.
        final Map<String, Integer> couponCounts = countCoupons();
        // Null text acts like empty text; lowering with Locale.ROOT matches the way names and
        // keywords are lowered in matches.
        final String keyword = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        final List<StoreJsonModel.AffiliatedStore> stores = new ArrayList<>();
        for (final StoreJsonModel.AffiliatedStoreList item : model.getAffiliatedStoreList()) {
            // Null entries and stores without base info are dropped, since sorting and row
            // building read the base info without checking it.
            final StoreJsonModel.AffiliatedStore store = item != null ? item.getAffiliatedStore() : null;
            if (store != null && store.getAffiliatedStoreBaseInfo() != null
                    && matches(store, category, keyword, couponCounts)) {
                stores.add(store);
            }
        }
        // Sorting only the filtered stores keeps the comparators off stores that were rejected.
        sort(stores, order);
        for (final StoreJsonModel.AffiliatedStore store : stores) {
            final StoreJsonModel.AffiliatedStoreBaseInfo base = store.getAffiliatedStoreBaseInfo();
            // With no entry the row shows 0, so outside the coupon tab, where the map is empty,
            // every row gets 0.
            final Integer count = couponCounts.get(base.getAffiliatedStoreId());
            result.add(new StoreSearchResultItem(new StoreSearchResult(base.getAffiliatedStoreId(), base.getAffiliatedStoreName(),
                    base.getAffiliatedStoreLogoUrl(), base.getAffiliatedStoreDescription(), count == null ? 0 : count)));
        }
        return result;
    }

    private boolean matches(final StoreJsonModel.AffiliatedStore store, final int category, final String keyword,
                            final Map<String, Integer> couponCounts) {
        final StoreJsonModel.Classification classification = store.getClassification();
        // A store passes if any of its kinds is in the filter; kinds ["2"] against ["1", "2"]
        // pass, while a store with no classification or kind list fails whenever a filter is set.
        if (!storeKinds.isEmpty()) {
            final List<String> kinds = classification != null ? classification.getStoreKind() : null;
            if (kinds == null || Collections.disjoint(kinds, storeKinds)) {
                return false;
            }
        }
        // The category id is compared as text, so category 3 matches only the id "3"; a store
        // without classification fails any nonzero category.
        if (category != 0 && (classification == null
                || !String.valueOf(category).equals(classification.getStoreCategoryId()))) {
            return false;
        }
        if (!hasBenefit(store, couponCounts)) {
            return false;
        }
        // With no text, every store that passed the earlier filters matches.
        if (keyword.isEmpty()) {
            return true;
        }
        final String name = store.getAffiliatedStoreBaseInfo().getAffiliatedStoreName();
        final String storeKeyword = classification != null ? classification.getStoreKeyword() : null;
        // A substring match on either field is enough; "cafe" matches a store named "Blue Cafe".
        return (name != null && name.toLowerCase(Locale.ROOT).contains(keyword))
                || (storeKeyword != null && storeKeyword.toLowerCase(Locale.ROOT).contains(keyword));
    }

    /**
     * Whether the store offers the benefit of this searcher's store type.
     */
    private boolean hasBenefit(final StoreJsonModel.AffiliatedStore store, final Map<String, Integer> couponCounts) {
        final StoreJsonModel.AffiliatedStoreBenefitsInfo benefits = store.getAffiliatedStoreBenefitsInfo();
        // Both exchange tabs check the same exchange info, and any tab not listed falls through to
        // the accumulate check.
        switch (StoreTab.fromValue(storeType)) {
            case USE:
                return benefits != null && benefits.getUseBenefitsInfo() != null;
            case ACCUMULATE_EXCHANGE:
            case USE_EXCHANGE:
                return benefits != null && benefits.getExchangeBenefitsInfo() != null;
            case COUPON:
                // The coupon tab looks at downloaded coupons, not at the store's benefit info.
                return couponCounts.containsKey(store.getAffiliatedStoreBaseInfo().getAffiliatedStoreId());
            case ACCUMULATE:
            default:
                return benefits != null && benefits.getAccumulateBenefitsInfo() != null;
        }
    }

    private static void sort(final List<StoreJsonModel.AffiliatedStore> stores, final SearchOrder order) {
        // String.compareTo orders by character code and is case-sensitive, and null names sort as
        // empty, so they come first. Orders other than name and newest keep the stored list order.
        if (order == SearchOrder.NAME) {
            Collections.sort(stores, new Comparator<StoreJsonModel.AffiliatedStore>() {
                @Override
                public int compare(final StoreJsonModel.AffiliatedStore a, final StoreJsonModel.AffiliatedStore b) {
                    final String nameA = a.getAffiliatedStoreBaseInfo().getAffiliatedStoreName();
                    final String nameB = b.getAffiliatedStoreBaseInfo().getAffiliatedStoreName();
                    return (nameA == null ? "" : nameA).compareTo(nameB == null ? "" : nameB);
                }
            });
        } else if (order == SearchOrder.NEW_ARRIVAL) {
            Collections.sort(stores, new Comparator<StoreJsonModel.AffiliatedStore>() {
                @Override
                public int compare(final StoreJsonModel.AffiliatedStore a, final StoreJsonModel.AffiliatedStore b) {
                    // Comparing b before a gives newest first; stores without a published date
                    // count as 0 and end up last.
                    return Long.compare(published(b), published(a));
                }
            });
        }
    }

    private static long published(final StoreJsonModel.AffiliatedStore store) {
        final StoreJsonModel.AffiliatedStoreAccessionPeriod period =
                store.getAffiliatedStoreBaseInfo().getAffiliatedStoreAccessionPeriod();
        final Date date = period != null ? period.getPublishedDate() : null;
        return date != null ? date.getTime() : 0L;
    }

    /**
     * @return the number of downloaded coupons per related store id
     */
    private Map<String, Integer> countCoupons() {
        final Map<String, Integer> counts = new HashMap<>();
        // Only the coupon tab needs counts, so other tabs skip the coupon query.
        if (StoreTab.fromValue(storeType) != StoreTab.COUPON) {
            return counts;
        }
        final CouponJsonModel model = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<CouponJsonModel>() {
            @Override
            public CouponJsonModel process(final SQLiteDatabase db) {
                return new CouponDao().load(db);
            }
        });
        if (model == null || model.getCouponList() == null) {
            return counts;
        }
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon coupon = item != null ? item.getCoupon() : null;
            final String storeId = coupon != null && coupon.getCouponBaseInfo() != null
                    ? coupon.getCouponBaseInfo().getRelationalStoreId() : null;
            // Coupons without base info or a related store id are not counted.
            if (storeId != null) {
                final Integer count = counts.get(storeId);
                // Three coupons related to store "A" leave "A" mapped to 3.
                counts.put(storeId, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }
}

/*
 * Builds one page of a store's detail from data already saved in the local database: either
 * benefit rows or a coupon list, chosen by the tab passed to newInstance. onCreateView reads the
 * store id and tab from the arguments, loads the matching store or its coupons through
 * DatabaseExecutor, and fills the layout; the caller waits for each query's result. Taps on links
 * and coupons go to the activity when it implements StoreDetailCallbacks and are dropped
 * otherwise. findStore and loadCoupons are static and package-visible, and StoreDetailFragment
 * reuses loadCoupons for its coupon tab data.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CouponData;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;
import com.ixvano.android.dpoint.view.BenefitItemView;
import com.ixvano.android.dpoint.view.StoreDetailAccumulateBenefitItemView;
import com.ixvano.android.dpoint.view.StoreDetailCouponListView;
import com.ixvano.android.dpoint.view.StoreDetailUseBenefitItemView;

import java.util.ArrayList;
import java.util.List;

import listener.StoreDetailCallbacks;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * One tab of the store detail: the store's accumulate benefits, use benefits or coupons, read from
 * the downloaded store and coupon lists. Links and coupon taps go to the hosting screen
 * ({@link StoreDetailCallbacks}).
 */
public class ProductDetailFragment extends Fragment {

    /**
     * Argument keys; newInstance writes them and onCreateView reads them back, so both must use
     * these same constants.
     */
    private static final String ARG_STORE_ID = "arg_store_id";
    private static final String ARG_TAB = "arg_tab";

    /**
     * @param storeId the store
     * @param tab     the tab shown (ACCUMULATE, USE or COUPON)
     * @return a new fragment
     */
    public static ProductDetailFragment newInstance(final String storeId, final StoreTab tab) {
        // The values travel in the arguments bundle rather than in fields, so they survive the
        // system recreating the fragment; StoreTab is stored as a Serializable and cast back on
        // read.
        final ProductDetailFragment fragment = new ProductDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        args.putSerializable(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A link in a benefit row was tapped: the hosting screen opens it.
     *
     * @param url the link
     */
    public void onLinkClick(final String url) {
        // getContext() is null once the fragment is detached, and getHost then returns null, so a
        // late tap does nothing. The rows are built with this fragment passed to their
        // constructor.
        final StoreDetailCallbacks host = getHost(getContext());
        if (host != null) {
            host.handleSchemeUrl(url, null, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        final String storeId = requireArguments().getString(ARG_STORE_ID);
        final StoreTab tab = (StoreTab) requireArguments().getSerializable(ARG_TAB);
        final LinearLayout benefits = view.findViewById(R.id.ll_product_detail_benefits);
        final StoreDetailCouponListView couponList = view.findViewById(R.id.store_detail_coupon_list);
        // Only COUPON shows the coupon list; every other value, including a null tab, hides it and
        // falls through to the benefit rows.
        if (tab == StoreTab.COUPON) {
            couponList.setVisibility(View.VISIBLE);
            // The rows come from loadCoupons, so a store with no saved coupons gets an empty list,
            // never null.
            couponList.setData(loadCoupons(requireContext(), storeId));
            couponList.setOnItemClickListener(new StoreDetailCouponListView.OnCouponClickListener() {
                @Override
                public void onCouponLinkClick(final String url, final String analysis) {
                    // The host is looked up on each tap rather than cached, so taps after
                    // detaching are ignored.
                    final StoreDetailCallbacks host = getHost(getContext());
                    if (host != null) {
                        host.handleSchemeUrl(url, analysis, null);
                    }
                }

                @Override
                public void onCouponActionClick(final View itemView, final String analysis, final String couponName,
                                                final String getLabel, final String shopName) {
                    final StoreDetailCallbacks host = getHost(getContext());
                    if (host != null) {
                        // The host receives the analysis value, which loadCoupons fills with the
                        // coupon id, then the label, which holds the coupon type, then the coupon
                        // name; this order differs from the listener's parameter order.
                        host.handleScheme(analysis, getLabel, couponName);
                    }
                }
            });
        } else {
            couponList.setVisibility(View.GONE);
            // A missing store, or a store without benefit info, leaves the benefits layout empty.
            final StoreJsonModel.AffiliatedStore store = findStore(requireContext(), storeId);
            final StoreJsonModel.AffiliatedStoreBenefitsInfo info = store != null ? store.getAffiliatedStoreBenefitsInfo() : null;
            // USE selects the use rows; ACCUMULATE and a null tab both get the accumulate rows.
            if (info != null && tab == StoreTab.USE) {
                addUseRows(benefits, info.getUseBenefitsInfo());
            } else if (info != null) {
                addAccumulateRows(benefits, info.getAccumulateBenefitsInfo());
            }
        }
        return view;
    }

    /**
     * Adds up to four rows, always in the order card, mobile payment, id, dcard. A section is
     * skipped only when its object is null; a section whose yen or point is missing still gets a
     * row, with a null rate.
     */
    private void addAccumulateRows(final LinearLayout parent, final StoreJsonModel.AccumulateBenefitsInfo info) {
        if (info == null) {
            return;
        }
        // The card section has no detail text, so its row passes null as the description.
        final StoreJsonModel.DpointCardBenefits card = info.getDpointcardBenefits();
        if (card != null) {
            addAccumulateRow(parent, getString(R.string.store_benefit_dpoint_card),
                    rate(card.getDpointCardBenefitsPresentmentYen(), card.getDpointCardBenefitsPresentmentPoint()),
                    null, card.getDpointCardBenefitsNotice());
        }
        final StoreJsonModel.MobilePaymentBenefits payment = info.getMobilepaymentBenefits();
        if (payment != null) {
            addAccumulateRow(parent, getString(R.string.store_benefit_mobile_payment),
                    rate(payment.getMobilePaymentBenefitsYen(), payment.getMobilePaymentBenefitsPoint()),
                    payment.getMobilePaymentBenefitsDetail(), payment.getMobilePaymentBenefitsNotice());
        }
        final StoreJsonModel.IdBenefits id = info.getIdBenefits();
        if (id != null) {
            addAccumulateRow(parent, getString(R.string.store_benefit_id),
                    rate(id.getIdBenefitsPaymentYen(), id.getIdBenefitsPaymentPoint()),
                    id.getIdBenefitsDetail(), id.getIdBenefitsNotice());
        }
        final StoreJsonModel.DcardBenefits dcard = info.getDcardBenefits();
        if (dcard != null) {
            addAccumulateRow(parent, getString(R.string.store_benefit_dcard),
                    rate(dcard.getDcardBenefitsPaymentYen(), dcard.getDcardBenefitsPaymentPoint()),
                    dcard.getDcardBenefitsDetail(), dcard.getDcardBenefitsNotice());
        }
    }

    private void addAccumulateRow(final LinearLayout parent, final String title, final String detail,
                                  final String description, final String notice) {
        // Each row is a new view appended to the end of parent, so calling this twice for the same
        // parent duplicates rows; onCreateView builds each layout once per view.
        final BenefitItemView row = new StoreDetailAccumulateBenefitItemView(this, requireContext());
        row.setBenefit(title, detail, null, description, 0, notice);
        parent.addView(row);
    }

    private void addUseRows(final LinearLayout parent, final StoreJsonModel.UseBenefitsInfo info) {
        if (info == null) {
            return;
        }
        // The general use rate row takes its title from the data; the mobile payment row uses a
        // fixed string resource.
        final StoreJsonModel.UseRate useRate = info.getUseRate();
        if (useRate != null) {
            addUseRow(parent, useRate.getUseRateTitle(), useRate.getUseRatePoint(), useRate.getUseRateYen(),
                    useRate.getUseRateMinimumUnit(), useRate.getUseRateNotice());
        }
        final StoreJsonModel.MobilePaymentUseRate payment = info.getMobilePaymentUseRate();
        if (payment != null) {
            addUseRow(parent, getString(R.string.store_benefit_mobile_payment), payment.getPoint(), payment.getYen(),
                    payment.getMinimumUnit(), payment.getNotice());
        }
    }

    private void addUseRow(final LinearLayout parent, final String title, final Integer point, final Integer yen,
                           final Integer minimumUnit, final String notice) {
        final BenefitItemView row = new StoreDetailUseBenefitItemView(this, requireContext());
        // Example: point 1 and yen 100 give the use-rate string formatted with 1 and 100; if
        // either is null the row gets no rate text.
        final String detail = point != null && yen != null
                ? getString(R.string.store_benefit_use_rate, point, yen) : null;
        // The minimum unit is formatted on its own, so a row can show the unit without the rate or
        // the rate without the unit.
        final String unit = minimumUnit != null ? getString(R.string.store_benefit_minimum_unit, minimumUnit) : null;
        // The unit goes in the third slot and the description stays null, the reverse of
        // accumulate rows, which leave the third slot null and fill the description.
        row.setBenefit(title, detail, unit, null, 0, notice);
        parent.addView(row);
    }

    /** e.g. "1 point per 100 yen"; null when either value is missing. */
    private String rate(final Integer yen, final Integer point) {
        // The format string receives point first, then yen, although this method takes yen first;
        // e.g. rate(100, 1) formats with (1, 100).
        return yen != null && point != null ? getString(R.string.store_benefit_accumulate_rate, point, yen) : null;
    }

    @Nullable
    private static StoreDetailCallbacks getHost(@Nullable final Context context) {
        // A null context, as before attach or after detach, fails the instanceof check and yields
        // null.
        return context instanceof StoreDetailCallbacks ? (StoreDetailCallbacks) context : null;
    }

    /**
     * @return the downloaded store with that id, or null
     */
    @Nullable
    static StoreJsonModel.AffiliatedStore findStore(final Context context, final String storeId) {
        // The whole saved store list is loaded on every call and searched in memory.
        final StoreJsonModel model = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<StoreJsonModel>() {
            @Override
            public StoreJsonModel process(final SQLiteDatabase db) {
                return new StoreInfoDao().loadStores(db);
            }
        });
        // Any missing piece, a null storeId included, gives null rather than an exception.
        if (model == null || model.getAffiliatedStoreList() == null || storeId == null) {
            return null;
        }
        // Linear scan: the first entry whose base info id equals storeId is returned; null entries
        // and entries without base info are skipped.
        for (final StoreJsonModel.AffiliatedStoreList item : model.getAffiliatedStoreList()) {
            final StoreJsonModel.AffiliatedStore store = item != null ? item.getAffiliatedStore() : null;
            if (store != null && store.getAffiliatedStoreBaseInfo() != null
                    && storeId.equals(store.getAffiliatedStoreBaseInfo().getAffiliatedStoreId())) {
                return store;
            }
        }
        return null;
    }

    /**
     * @return the downloaded coupons of the store, as coupon list rows (the analysis value is the
     * coupon id, the label the coupon type)
     */
    static List<CouponData> loadCoupons(final Context context, final String storeId) {
        final List<CouponData> coupons = new ArrayList<>();
        // All saved coupons are loaded and then filtered here by their related store id.
        final CouponJsonModel model = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<CouponJsonModel>() {
            @Override
            public CouponJsonModel process(final SQLiteDatabase db) {
                return new CouponDao().load(db);
            }
        });
        // Returns the empty list, not null, so callers can hand it straight to the views.
        if (model == null || model.getCouponList() == null || storeId == null) {
            return coupons;
        }
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon coupon = item != null ? item.getCoupon() : null;
            final CouponJsonModel.CouponBaseInfo base = coupon != null ? coupon.getCouponBaseInfo() : null;
            // Coupons without an id are dropped, since the id becomes the analysis value passed on
            // tap; coupons of other stores are dropped too. The saved order is kept and duplicates
            // are not merged.
            if (base == null || base.getCouponId() == null || !storeId.equals(base.getRelationalStoreId())) {
                continue;
            }
            final CouponData data = new CouponData();
            data.setAnalysis(base.getCouponId());
            data.setCouponName(base.getCouponName());
            // The coupon name fills both the coupon name and the product name of the row.
            data.setProductName(base.getCouponName());
            data.setAcquireLabel(base.getCouponType());
            data.setImageUrl(base.getCouponProductImageUrl());
            data.setAdvantage(coupon.getAdvantageDetail());
            // Without period info the row's end date is left unset.
            if (coupon.getAvailablePeriodInfo() != null) {
                data.setEndDate(coupon.getAvailablePeriodInfo().getExpireEndDate());
            }
            coupons.add(data);
        }
        return coupons;
    }
}

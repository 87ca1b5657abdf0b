package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.util.ImageLoader;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;

/**
 * The coupon screen. Its content depends on data saved elsewhere (the best deals of the coupon
 * category tabs, the registered recommend shortcuts), so the code that saves such data calls
 * {@link #refresh()} to have every coupon screen rebuilt.
 * <p>
 * Made by {@link #newInstance(String, boolean, int)} it is one page of the coupon pager of the
 * coupon dialog: the coupon's name, image, advantage and link, with buttons to the previous and
 * next coupon and to close the dialog, all handed to the host ({@link CouponFragmentListener}).
 */
public class CouponFragment extends AnalyticsFragment {

    /** What the screen hosting coupon pages does for them. */
    public interface CouponFragmentListener {
        /** @return the host's screen, or null */
        AnalyticsScreen getAnalyticsScreen();

        /**
         * Sends an action on the host's screen.
         *
         * @param action the action
         * @param label  the label
         */
        void trackAction(AnalyticsAction action, String label);

        /**
         * Opens a coupon link.
         *
         * @param url          the link
         * @param url_redirect the link opened when the first cannot be, or null
         * @return whether the link was opened
         */
        boolean handleCouponAction(String url, String url_redirect);

        /**
         * Sends the event, then opens a coupon link.
         *
         * @param url          the link
         * @param url_redirect the link opened when the first cannot be, or null
         * @param event        the event
         * @return whether the link was opened
         */
        boolean handleCouponActionWithEvent(String url, String url_redirect, AnalyticsInfo event);

        /** Shows the next coupon page. */
        void showNextCoupon();

        /** Shows the previous coupon page. */
        void showPreviousCoupon();

        /** Closes the coupon pages. */
        void dismissDialog();
    }

    private static final String ARG_COUPON_ID = "arg_coupon_id";
    private static final String ARG_MULTIPLE = "arg_multiple";
    private static final String ARG_POSITION_FLAG = "arg_position_flag";

    /**
     * @param couponId     the coupon of the page
     * @param multiple     true when the pager holds more than one coupon
     * @param positionFlag 0 for the first page, 1 for the last page, -1 for a page in between
     * @return a new coupon page
     */
    public static CouponFragment newInstance(final String couponId, final boolean multiple, final int positionFlag) {
        final CouponFragment fragment = new CouponFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_COUPON_ID, couponId);
        args.putBoolean(ARG_MULTIPLE, multiple);
        args.putInt(ARG_POSITION_FLAG, positionFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return the coupon of this page, or null when this is not a coupon page
     */
    public String getCouponId() {
        return getArguments() != null ? getArguments().getString(ARG_COUPON_ID) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final String couponId = getCouponId();
        if (couponId == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        final View view = inflater.inflate(R.layout.fragment_coupon_page, container, false);
        final boolean multiple = requireArguments().getBoolean(ARG_MULTIPLE);
        final int positionFlag = requireArguments().getInt(ARG_POSITION_FLAG);
        final View previous = view.findViewById(R.id.ib_coupon_previous);
        final View next = view.findViewById(R.id.ib_coupon_next);
        // Arrows only with more than one coupon; none before the first page or after the last one.
        previous.setVisibility(multiple && positionFlag != 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(multiple && positionFlag != 1 ? View.VISIBLE : View.INVISIBLE);
        previous.setOnClickListener(v -> {
            final CouponFragmentListener listener = getListener();
            if (listener != null) {
                listener.trackAction(AnalyticsAction.CLICK, couponId);
                listener.showPreviousCoupon();
            }
        });
        next.setOnClickListener(v -> {
            final CouponFragmentListener listener = getListener();
            if (listener != null) {
                listener.trackAction(AnalyticsAction.CLICK, couponId);
                listener.showNextCoupon();
            }
        });
        view.findViewById(R.id.ib_coupon_close).setOnClickListener(v -> {
            final CouponFragmentListener listener = getListener();
            if (listener != null) {
                listener.trackAction(AnalyticsAction.CLICK_CLOSE, TrackingLabel.CLOSE.getValue());
                listener.dismissDialog();
            }
        });
        bindCoupon(view, findCoupon(couponId));
        return view;
    }

    private void bindCoupon(final View view, @Nullable final CouponJsonModel.Coupon coupon) {
        final CouponJsonModel.CouponBaseInfo base = coupon != null ? coupon.getCouponBaseInfo() : null;
        ((TextView) view.findViewById(R.id.tv_coupon_name)).setText(base != null ? base.getCouponName() : null);
        ((TextView) view.findViewById(R.id.tv_coupon_advantage)).setText(coupon != null ? coupon.getAdvantageDetail() : null);
        final ImageView image = view.findViewById(R.id.iv_coupon_image);
        ImageLoader.getInstance(requireContext()).loadUrl(base != null ? base.getCouponProductImageUrl() : null,
                image, R.drawable.placeholder_height78_coupon_b);
        final TextView link = view.findViewById(R.id.btn_coupon_link);
        final CouponJsonModel.CouponLink couponLink = coupon != null ? coupon.getCouponLink() : null;
        if (couponLink == null || TextUtils.isEmpty(couponLink.getCouponLinkUrl())) {
            link.setVisibility(View.GONE);
            return;
        }
        link.setText(couponLink.getCouponLinkName());
        link.setOnClickListener(v -> {
            final CouponFragmentListener listener = getListener();
            if (listener == null) {
                return;
            }
            final AnalyticsScreen screen = listener.getAnalyticsScreen();
            if (screen == null) {
                listener.handleCouponAction(couponLink.getCouponLinkUrl(), base.getCouponIdLinkUrl());
                return;
            }
            final AnalyticsInfo event = new AnalyticsInfo(screen.getScreenName(),
                    AnalyticsAction.CLICK_LINK.getActionName(), couponLink.getCouponLinkName());
            event.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", base.getCouponId()));
            listener.handleCouponActionWithEvent(couponLink.getCouponLinkUrl(), base.getCouponIdLinkUrl(), event);
        });
    }

    @Nullable
    private CouponJsonModel.Coupon findCoupon(final String couponId) {
        final CouponJsonModel model = DatabaseExecutor.query(requireContext(),
                new DatabaseExecutor.DatabaseCallback<CouponJsonModel>() {
                    @Override
                    public CouponJsonModel process(final SQLiteDatabase db) {
                        return new CouponDao().load(db);
                    }
                });
        if (model == null || model.getCouponList() == null) {
            return null;
        }
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon coupon = item != null ? item.getCoupon() : null;
            if (coupon != null && coupon.getCouponBaseInfo() != null
                    && couponId.equals(coupon.getCouponBaseInfo().getCouponId())) {
                return coupon;
            }
        }
        return null;
    }

    @Nullable
    private CouponFragmentListener getListener() {
        return getActivity() instanceof CouponFragmentListener ? (CouponFragmentListener) getActivity() : null;
    }

    /** Coupon screens between onCreate and onDestroy; touched on the main thread only. */
    private static final Set<CouponFragment> LIVE_FRAGMENTS = new LinkedHashSet<>();

    /** True when a refresh was asked for while this screen was not resumed. */
    private boolean refreshPending;

    /**
     * Rebuilds the coupon screens: a resumed screen at once, any other one when it is next resumed.
     * May be called from any thread (the best deal save runs on the database thread); the work is
     * done on the main thread.
     */
    public static void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CouponFragment fragment : new ArrayList<>(LIVE_FRAGMENTS)) {
                    fragment.refreshPending = true;
                    if (fragment.isResumed()) {
                        fragment.rebuild();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIVE_FRAGMENTS.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (refreshPending && isResumed()) {
                    rebuild();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        LIVE_FRAGMENTS.remove(this);
        super.onDestroy();
    }

    /**
     * Recreates this screen's views (and those of the fragments it holds) by detaching and
     * attaching it again.
     */
    private void rebuild() {
        refreshPending = false;
        final FragmentManager fm = getParentFragmentManager();
        if (fm.isStateSaved()) {
            // The transaction cannot run now; the screen is rebuilt on its next resume.
            refreshPending = true;
            return;
        }
        fm.beginTransaction().detach(this).commitNow();
        fm.beginTransaction().attach(this).commitNow();
    }
}

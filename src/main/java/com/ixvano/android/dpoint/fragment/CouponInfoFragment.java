package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.viewmodel.CouponInfoViewModel;

/**
 * The coupon detail: name, advantage, expiry, usage and terms of a downloaded coupon, read from
 * the screen's {@link CouponInfoViewModel} once it has loaded the coupon.
 */
public class CouponInfoFragment extends Fragment {

    private static final String ARG_COUPON_ID = "arg_coupon_id";

    private CouponJsonModel.Coupon coupon;
    private Integer entryStatus;

    /**
     * @param couponId the coupon shown
     * @return a new fragment
     */
    public static CouponInfoFragment newInstance(final String couponId) {
        final CouponInfoFragment fragment = new CouponInfoFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_COUPON_ID, couponId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return the coupon's type, or null before the coupon is shown
     */
    public String getCouponType() {
        return coupon != null && coupon.getCouponBaseInfo() != null ? coupon.getCouponBaseInfo().getCouponType() : null;
    }

    /**
     * @return the coupon's point-back entry kind, or null when it has none
     */
    public String getCouponSubType() {
        return coupon != null && coupon.getPointBackCouponInfo() != null ? coupon.getPointBackCouponInfo().getEntryKind() : null;
    }

    /**
     * @return the coupon's point-back entry status, or null
     */
    public Integer getEntryStatus() {
        return entryStatus;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen made the view model (with the coupon id) before adding this fragment.
        final CouponInfoViewModel viewModel = new ViewModelProvider(requireActivity()).get(CouponInfoViewModel.class);
        coupon = viewModel.getCoupon();
        entryStatus = viewModel.getEntryStatus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_coupon_info, container, false);
        if (coupon == null) {
            return view;
        }
        final CouponJsonModel.CouponBaseInfo base = coupon.getCouponBaseInfo();
        setText(view, R.id.tv_coupon_info_name, base != null ? base.getCouponName() : null);
        setText(view, R.id.tv_coupon_info_advantage, coupon.getAdvantageDetail());
        setText(view, R.id.tv_coupon_info_expire, coupon.getAvailablePeriodInfo() != null
                ? coupon.getAvailablePeriodInfo().getAvailablePeriod() : null);
        setText(view, R.id.tv_coupon_info_usage, coupon.getUsageInfo() != null
                ? coupon.getUsageInfo().getUsageExplanation() : null);
        setText(view, R.id.tv_coupon_info_terms, coupon.getTermsInfo() != null ? coupon.getTermsInfo().getTerms() : null);
        return view;
    }

    private static void setText(final View root, final int id, final String text) {
        final TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

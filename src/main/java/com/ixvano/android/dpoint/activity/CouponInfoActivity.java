/*
 * Coupon detail screen. The coupon ID from the intent extra "key.coupon.couponId" feeds a
 * CouponInfoViewModel, and this activity observes that model's error LiveData. A null error value
 * means the coupon can be shown, so a CouponInfoFragment is created and put in place. A non-null
 * value raises an error dialog unless one with the same tag already exists. Once created, the
 * fragment supplies the coupon type, subtype and entry status that the analytics dimension
 * overrides report; the coupon ID supplies the contents index.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.dialog.ErrorDialogFactory;
import com.ixvano.android.dpoint.enumerate.ErrorType;
import com.ixvano.android.dpoint.fragment.CouponInfoFragment;
import com.ixvano.android.dpoint.viewmodel.CouponInfoViewModel;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * クーポン詳細画面
 */
public class CouponInfoActivity extends DetailBaseActivity implements Observer<ErrorType> {

    private String couponId;
    /**
     * Null until the first null error value arrives, and the dimension getters return null until
     * then.
     */
    private CouponInfoFragment couponFragment;

    /**
     * クーポン種別のdimensionデータ生成
     * @return CustomDimensionData
     */
    @Override
    CustomDimensionData getCouponDimensionData() {
        if (couponFragment == null) {
            return null;
        }
        return CustomDimensionData.getCouponTypeInstance(couponFragment.getCouponType(), couponFragment.getCouponSubType());
    }

    /**
     * エントリー状態のdimensionデータ生成
     * @return CustomDimensionData
     */
    @Override
    CustomDimensionData getEntryStatusDimensionData() {
        if (couponFragment == null) {
            return null;
        }
        return CustomDimensionData.getEntryStatusTypeInstance(couponFragment.getEntryStatus());
    }

    /**
     * フラグメント生成
     */
    private void showCouponFragment() {
        // replace swaps out any fragment already in the container, so each null value delivered
        // rebuilds the detail view.
        couponFragment = CouponInfoFragment.newInstance(couponId);
        // フラグメント入れ替え
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_coupon_info, couponFragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full setup runs only on a fresh start; after recreation only the ViewModel and its
        // observer are set up again.
        if (savedInstanceState == null) {
            // Intent analytics are processed only on a fresh start, so a recreation does not
            // report them again.
            AnalyticsInfo.processIntent(getIntent(), AnalyticsScreen.COUPON_DETAIL.getScreenName(), true);
            initViewModel();
            registerScreenAnalytics();
            initScreen();
        } else {
            initViewModel();
        }
    }

    @Override
    AnalyticsScreen getScreenType() {
        return AnalyticsScreen.COUPON_DETAIL;
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_coupon_info;
    }

    /**
     * ViewModel初期設定
     */
    private void initViewModel() {
        // couponId取得
        couponId = getIntent() != null ? getIntent().getStringExtra("key.coupon.couponId") : null;

        // The factory passes couponId into the ViewModel. After recreation the provider returns
        // the existing ViewModel for this activity.
        CouponInfoViewModel.Factory factory = new CouponInfoViewModel.Factory(getApplication(), couponId);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, factory);
        CouponInfoViewModel viewModel = viewModelProvider.get(CouponInfoViewModel.class);
        // LiveData delivers its latest value once the activity is started, and that delivery
        // triggers onChanged.
        viewModel.getErrorType().observe(this, this);
    }

    @Override
    CustomDimensionData getContentsIndexData() {
        // couponId is null when the intent lacks the extra.
        return CustomDimensionData.getContentsIndexInstance("coupon_id_", couponId);
    }

    @Override
    public void onChanged(ErrorType errorType) {
        // A null value means no error, so the detail fragment is shown.
        if (errorType == null) {
            showCouponFragment();
        } else if (getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) == null) {
            // A recreated screen gets the last error again; the restored dialog already shows it.
            AlertDialogFragment alertDialog = ErrorDialogFactory.create(errorType);
            // The tag is the dialog class's simple name, the same tag checked above.
            alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getSimpleName());
        }
    }

    @Override
    int getToolbarId() {
        return R.id.toolbar_coupon_info;
    }
}

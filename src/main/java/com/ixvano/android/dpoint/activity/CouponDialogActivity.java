/*
 * Shows a store's coupons as a swipeable dialog-style page over a captured screenshot, sliding it
 * in when it opens and out before it closes. onCreate sets up the window and click handlers, then
 * setupCouponPager reads the intent and loads either the one selected coupon id or every id for
 * the store from the database. It then builds a CouponPagerAdapter, selects the starting page and
 * sets the card button. The couponId field is shared: the intent sets it, page changes update it,
 * and trackPageView reads it. An empty coupon list instead shows an error dialog, whose OK button
 * finishes the activity.
 */
package com.ixvano.android.dpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CardStatusQuery;
import com.ixvano.android.dpoint.database.dao.CouponIdQuery;
import com.ixvano.android.dpoint.dialog.ErrorDialogFactory;
import com.ixvano.android.dpoint.entity.BadgeUpdater;
import com.ixvano.android.dpoint.entity.CardFlagResponse;
import com.ixvano.android.dpoint.fragment.CouponFragment;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.CouponImageLoader;
import com.ixvano.android.dpoint.util.StatusBarUtils;
import com.ixvano.android.dpoint.view.WrapContentHeightViewPager;
import com.ixvano.android.dpoint.json.model.CardIconImageJsonData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon details (dialog)
 */
public class CouponDialogActivity extends BaseActivity implements CouponFragment.CouponFragmentListener
{
    /**
     * Holds one CouponFragment per coupon id. It remembers the fragment ViewPager last made
     * primary, so the page listener can read that fragment's coupon id.
     */
    public class CouponPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> coupons = new ArrayList<>();
        private CouponFragment currentFragment;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 0 = first page, 1 = last page, -1 = any page in between
        private int getPositionFlag(int position){

            int positionFlag;
            // For three coupons, positions 0, 1 and 2 give 0, -1 and 1. A single coupon gives 0,
            // because the first-page test runs first, so it is never flagged as last.
            if (position == 0) {
                positionFlag = 0;
            } else if (position == coupons.size() - 1) {
                positionFlag = 1;
            } else {
                positionFlag = -1;
            }
            return positionFlag;
        }

        public CouponFragment getCurrentFragment() {
            return this.currentFragment;
        }

        public CouponFragment createCouponFragment(int position) {
            int positionFlag = getPositionFlag(position);
            // getCount equals the list size, so position is always below it and the modulo leaves
            // it unchanged. The boolean is true only when there is more than one coupon.
            return CouponFragment.newInstance(coupons.get(position % coupons.size()), coupons.size() != 1,positionFlag);
        }

        public void setCoupons(List<String> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createCouponFragment(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page now in front, which keeps currentFragment pointing
            // at the coupon being shown.
            if (this.currentFragment != object) {
                this.currentFragment = ((CouponFragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    private static final String TAG = CouponDialogActivity.class.getSimpleName();
    /**
     * Starts as the intent's coupon id and is replaced on each page change, so analytics report
     * the coupon on screen.
     */
    private String couponId;
    /**
     * Assigned only when at least one coupon was found.
     */
    private WrapContentHeightViewPager pager;
    /**
     * Animated in by setupCouponPager and out by closeWithAnimation.
     */
    private View animationLayout;

    /**
     * BackKeys
     */
    @Override
    public void onBackPressed() {
        // Sends the back event for the current screen, then closes with the exit animation instead
        // of finishing at once.
        final AnalyticsScreen screen = this.getCurrentScreen();
        final DocomoApplication application = DocomoApplication.getInstance();
        application.sendBackEvent(screen);

        closeWithAnimation();
    }

    public void closeWithAnimation() {

        // Hides the layout right away, but the running animation still plays. The activity
        // finishes only when the animation ends.
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_dialog);
        animationLayout.startAnimation(animation);
        animationLayout.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                finish();
                // Passing zero for both animations turns off the system's activity transition, so
                // only the dialog's own exit animation is seen.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentScreen(AnalyticsScreen.COUPON_VIEW);

        //  (API level 21 to 27 only)
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)) {
            // On API 21 to 27, content is laid out under a transparent status bar. The card button
            // and pager margins are later pushed down by the status bar height to make up for it.
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color_transparent));
        }

        setContentView(R.layout.activity_coupon_dialog);

        final CouponImageLoader couponImageLoader = CouponImageLoader.getInstance();
        // The background image is drawn only if a screenshot was stored beforehand. Otherwise the
        // layout's default is left as it is.
        if (couponImageLoader.getScreenshot() != null)
        {
            final ImageView screenShotView = (ImageView)findViewById(R.id.picture);
            screenShotView.setImageBitmap(couponImageLoader.processBitmap(couponImageLoader.getScreenshot()));
        }

        //Tapping Non-CouponAreas closes the Coupon Window
        final RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content);
        // Any tap on the outer layout that the coupon views do not take closes the dialog with the
        // exit animation.
        contentLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v) {
                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        closeWithAnimation();
                        return true;
                    }
                });
            }
        });

        final ImageButton cardButton = (ImageButton)findViewById(R.id.ib_card);

        //  (API level 21 to 27 only)
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)cardButton.getLayoutParams();
            // Adds the status bar height to the top margin, so the button is not hidden behind the
            // see-through status bar.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + StatusBarUtils.getStatusBarHeight(getApplicationContext()), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }

        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                performAction(new ActivityAction() {
                    @Override
                    public boolean execute() {
                        openCard(true);
                        return true;
                    }
                });
            }
        });

        // Card info is refreshed before the pager is built, because setupCouponPager then sets the
        // card button from the database and updates its icon.
        refreshCardInfo();

        setupCouponPager();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page view each time the screen comes back. On first launch couponId already
        // holds the intent value, since onCreate ran setupCouponPager before this.
        this.trackPageView();
        final ImageButton cardButton = (ImageButton)findViewById(R.id.ib_card);
        refreshCardInfo();
        updateCardButton(cardButton);
    }

    private void updateCardButton(ImageButton cardButton) {
        (new BadgeUpdater(this.getApplicationContext())).update();

        final boolean isMiryoMode;
        if (((DocomoApplication)getApplication()).getSdkContext() != null) {
            // Miryo mode means the SDK context exists and says no badge should show. Without an
            // SDK context it is off.
            isMiryoMode = !((DocomoApplication)getApplication()).getSdkContext().shouldShowBadge();

        } else {
            isMiryoMode = false;
        }

        // The button icon depends on miryo mode, so it is recomputed on every resume as well as at
        // setup.
        final int imageId = new CardIconImageJsonData().getCardIconResourceId(isMiryoMode, false, this);
        cardButton.setImageResource(imageId);
    }

    private void setupCouponPager()
    {
        //Determine Coupons
        final Intent intent = getIntent();
        final String storeId = intent.getStringExtra("key.store.storeID");
        couponId = intent.getStringExtra("key.coupon.couponId");
        List<String> coupons;
        // When this extra is true, only the coupon from the intent is shown. Otherwise every
        // coupon id for the store is loaded, and the intent's coupon picks the starting page.
        if (intent.getBooleanExtra("key.coupon.only.selected.coupon", false)) {
            coupons = new ArrayList<>();
            coupons.add(couponId);
        } else {
            coupons = DatabaseExecutor.execute(getApplicationContext(),
                    new DatabaseExecutor.DatabaseCallback<List<String>>() {
                        @Override
                        public List<String> process(final SQLiteDatabase sqLiteDatabase) {
                            final CouponIdQuery query = new CouponIdQuery();
                            return query.selectCouponIds(sqLiteDatabase, storeId);
                        }
                    });
        }
        // An empty result shows the error dialog and returns early. The entry animation and the
        // card button setup are then skipped.
        if (coupons.size() < 1){
            showErrorDialog();
            return;
        } else {
            //Establish List of Coupons to be Dsiplayed
            pager = (WrapContentHeightViewPager)findViewById(R.id.pager);

            //  (API level 21 to 27 only)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)pager.getLayoutParams();
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + StatusBarUtils.getStatusBarHeight(getApplicationContext()), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            }

            final CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
            adapter.setCoupons(coupons);
            // Swiping is turned off when there is nothing to swipe to.
            if (coupons.size() <= 1) {
                pager.setSwipeSetting(false);
            }
            pager.setAdapter(adapter);
            // indexOf returns -1 if the intent's coupon is not in the store list, and ViewPager
            // keeps the page in range. The listener is added after this call, so the first
            // selection is not tracked here; onResume tracks it.
            pager.setCurrentItem(coupons.indexOf(couponId));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {

                @Override
                public void onPageSelected(final int position)
                {
                    final CouponFragment currentFragment = adapter.getCurrentFragment();
                    // Uses the primary fragment's coupon id when there is one, and otherwise falls
                    // back to the id at the selected position.
                    couponId = currentFragment != null ? currentFragment.getCouponId() : adapter.coupons.get(position);
                    trackPageView();
                }
            });
        }

        // Plays the entry animation on the same layout that closeWithAnimation later animates out.
        animationLayout = findViewById(R.id.rl_animLayout);

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_dialog);
        animationLayout.startAnimation(animation);
        animationLayout.setVisibility(View.VISIBLE);

        //Card
        final ImageButton cardButton = (ImageButton)findViewById(R.id.ib_card);
        final CardFlagResponse query = DatabaseExecutor.execute(
                getApplicationContext(),
                new DatabaseExecutor.DatabaseCallback<CardFlagResponse>() {
                    @Override
                    public CardFlagResponse process(final SQLiteDatabase sqLiteDatabase) {
                        final CardStatusQuery query = new CardStatusQuery();
                        return query.selectCardFlag(sqLiteDatabase, storeId);
                    }
                });
        // The flag is stored as text: "true" shows the button and any other value hides it while
        // keeping its space. A null flag leaves the layout's own visibility.
        if (query.getCardDisplayFlag() != null) {
            int visibility;
            if (query.getCardDisplayFlag().equals("true")) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
            cardButton.setVisibility(visibility);
        }
        updateCardButton(cardButton);

    }

    private void trackPageView() {
        final AnalyticsScreen screen = this.getCurrentScreen();
        // With no screen set, nothing is sent and a warning is logged.
        if (screen == null){
            AppLogger.warn("dpoint", TAG + ".onPageSelected: AnalyticsScreen is null.");
            return;
        }
        final AnalyticsAction action = AnalyticsAction.VIEW;
        // The screen name is used as both the first and the third field, with VIEW as the action.
        final AnalyticsInfo event = new AnalyticsInfo(
                screen.getScreenName(),
                action.getActionName(),
                screen.getScreenName());
        // Adds the current couponId as a custom dimension, so each page view can be tied to a
        // coupon.
        event.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", this.couponId));
        final DocomoApplication application = (DocomoApplication)getApplication();
        application.sendAnalytics(event);

    }

    @Override
    public DialogCallback getDialogCallback(final int i, final String requestCode) {
        // Returns the same callback whatever the arguments are. Only the positive button does
        // something.
        return new DialogCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onPositiveClick(final DialogInterface dialogInterface) {
                // Finishing here is what closes the screen after the error dialog from
                // showErrorDialog is confirmed.
                finish();
            }

            @Override
            public void onNegativeClick(final DialogInterface dialogInterface) {

            }

            @Override
            public void onNeutralButtonClick() {

            }
        };
    }
    @Override
    public AnalyticsScreen getAnalyticsScreen() {
        return getCurrentScreen();
    }
    @Override
    public void trackAction(final AnalyticsAction action, final String label) {
        final AnalyticsScreen screen = this.getCurrentScreen();
        if (screen == null){
            return;
        }
        // Sends the event only when a current screen is set, like trackPageView.
        DocomoApplication.getInstance().sendAnalytics(screen.getScreenName(), action.getActionName(),
                label);
    }

    @Override
    public boolean handleCouponAction(final String url, final String url_redirect) {
        // Coupon link handling goes to BaseActivity's openLink, and its result is passed back to
        // the fragment.
        return openLink(url, url_redirect);
    }

    @Override
    public boolean handleCouponActionWithEvent(
            final String url,
            final String url_redirect,
            final AnalyticsInfo event) {
        return openLinkWithEvent(url, url_redirect, event);
    }

    /**
     * Show error dialog. Close screen after closing dialog.
     */
    public void showErrorDialog() {
        final DialogFragment dialog = ErrorDialogFactory.create(R.string.dialog_title_error,
                R.string.dialog_30001_message_not_exist_coupon_err,
                R.string.button_ok,
                R.string.dialog_30001_id_not_exist_coupon_err,
                false,
                true);
        // Shown under a fixed tag, and its OK button goes through getDialogCallback.
        dialog.show(getSupportFragmentManager(), "tag.coupon.error");

    }

    @Override
    public void showNextCoupon() {
        // Called by a fragment to move one page on. ViewPager keeps the index within the page
        // count.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void showPreviousCoupon() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void dismissDialog() {
        // A fragment's request to dismiss uses the same animated close as back and outside taps.
        closeWithAnimation();
    }
}

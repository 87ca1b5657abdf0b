/*
 * Plays a one-time APNG animation from a raw resource in an ImageView and, when it ends, adds a
 * BenefitsFragment built from the launching intent. onCreate calls setupAnimation, which creates
 * the drawable and registers an end callback. That callback chooses the tab the fragment should
 * select and passes it to showBenefitsFragment. onPause and onResume share the drawable field and
 * switch autoplay off and on, so playback follows the activity's visibility.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import benefit.BenefitsFragment;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.DealTabType;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MovieRewardData;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.github.penfeizhou.animation.apng.APNGDrawable;

public class AcquiredBenefitsActivity extends RenewalProgressActivity {

    /**
     * Null until setupAnimation runs from onCreate, which is why the lifecycle methods check it
     * before use.
     */
    private APNGDrawable animatedDrawable;

    private void setupAnimation(ImageView imageView) {
        ResourceStreamLoader composition = new ResourceStreamLoader(this, R.raw.acquired_benefits_animation);
        animatedDrawable = new APNGDrawable(composition);
        // This end callback is the only place that shows the fragment, so the benefits content
        // appears only after the animation has finished.
        animatedDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                // 遷移時表示するTabの判定に使うScreenIDを判定する
                MissionData missionData = getIntent() != null ?
                        getIntent().<MissionData>getParcelableExtra("key.mission.mission_data") : null;
                String selectedScreenId;
                // A movie reward mission always selects the daily movie tab. Otherwise the screen
                // ID the caller put in the intent is used. With no intent, both the mission data
                // and the screen ID passed on are null.
                if (missionData instanceof MovieRewardData) {
                    selectedScreenId = DealTabType.DAILY_MOVIE.getTab().getValue();
                } else if (getIntent() != null) {
                    selectedScreenId = getIntent().getStringExtra("acquired.benefits.back.key.screen.bundle.key.activity");
                } else {
                    selectedScreenId = null;
                }
                showBenefitsFragment(missionData, selectedScreenId);
            }
        });
        imageView.setImageDrawable(animatedDrawable);
    }

    /**
     * ベネフィット取得展開アニメーションの再生後にFragmentをAddする
     *
     * @param missionData ミッションデータ
     * @param selectedScreenId 選択状態にするタブのScreenID
     */
    private void showBenefitsFragment(MissionData missionData, String selectedScreenId) {
        BenefitsFragment benefitsFragment = BenefitsFragment.newInstance(missionData, selectedScreenId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added with a null tag and no container view ID.
        transaction.add(benefitsFragment, null);
        // Allowing state loss keeps the commit from throwing if the animation ends after the
        // activity has saved its state, for example when the user leaves just as playback
        // finishes. In that case this add may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquired_benefits);
        setupAnimation((ImageView) findViewById(R.id.iv_front_animation));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animatedDrawable != null) {
            // Stops autoplay while the activity is paused; onResume turns it back on.
            animatedDrawable.setAutoPlay(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animatedDrawable != null) {
            animatedDrawable.setAutoPlay(true);
        }
    }

    @Override
    public AnalyticsScreen getScreenId() {
        // This screen reports null instead of an analytics screen.
        return null;
    }
}

/*
 * Shows the screen that follows a cleared tutorial mission. It sets up a five-column stamp grid,
 * colours hint words in the main text, shows a banner image from an intent extra, and shows a
 * disclaimer note picked by the user ID. Banner taps and dismissals (close, finish, back) all call
 * requestMissionComplete, which sends the intent's group ID through MissionApiClient. The shared
 * isActionHandled flag decides whether the listener then opens the top screen. It also blocks
 * repeated dismissals until onPause clears it.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.adapter.StampAdapter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.BeginnerMissionNotes;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import push.DeepLinkType;
import com.ixvano.android.dpoint.json.model.BeginnerMissionNotesJsonModel;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.view.FreeHeightPicassoView;
import com.ixvano.android.dpoint.view.HyperLinkedTextView;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * チュートリアルミッションのクリア画面を表示するアクティビティー
 */
public class TutorialMissionClearActivity extends RenewalProgressActivity {

    /**
     * Used as a prefix for every extra key, so the keys read like
     * "dpointTutorialMissionClearActivityextra.complete.mission.group.id".
     */
    private static final String logTag = "dpoint" + TutorialMissionClearActivity.class.getSimpleName();

    /**
     * 達成したミッションのグループIDを設定するためのExtra key
     */
    public static final String EXTRA_COMPLETE_MISSION_GROUP_ID = logTag + "extra.complete.mission.group.id";

    /**
     * Extra key for the mission ID. It is read only when the analytics content ID is built,
     * together with the group ID.
     */
    public static final String EXTRA_COMPLETE_MISSION_ID = logTag + "extra.complete.mission.id";

    /**
     * 表示する画像のURL
     */
    public static final String EXTRA_COMPLETE_MISSION_IMAGE_URL = logTag +
            "extra.complete.mission.image.url2";

    /**
     * 遷移先URLを格納しているタグ
     */
    public static final String EXTRA_COMPLETE_MISSION_TRANSFER_URL = logTag +
            "extra.complete.mission.transfer.url2";

    /**
     * Set to true when a dismissal, or the first tap on a non-http banner link, starts a
     * completion request. The listener opens the top screen only while it is true. onPause sets it
     * back to false.
     */
    private boolean isActionHandled = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial_mission_clear);

        // Set fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, content is laid out behind the system bars; older versions get
            // the same result from the layout-fullscreen flags.
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            //noinspection deprecation
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Returning here leaves the inflated layout without stamps, highlights, disclaimer or
        // banner.
        if (getIntent() == null) {

            return;
        }

        // The grid gets five columns, and 5 is passed as the adapter's mission count and as both
        // arguments to setStampCounts.
        setupStampGrid(5);
        highlightHintWords();
        // The loading view is set up before any click can start a request that calls showLoading.
        initLoadingView();
        setupDisclaimer();
        loadBannerImage();
    }

    @NonNull
    @Override
    public AnalyticsScreen getAnalyticsScreen() {
        return AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP_TUTORIAL_COMPLETED;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from a link opened by the banner or the
        // disclaimer.
        DocomoApplication.getInstance()
            .sendScreenView(AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP_TUTORIAL_COMPLETED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets a user who left and came back dismiss again, which sends a new
        // completion request.
        if (isActionHandled) {
            isActionHandled = false;
        }
    }

    /**
     * バナーのクリックイベント
     */
    public void appealBannerClick(final View view) {

        // The link opens whether or not a request is then sent; an empty or missing URL makes the
        // tap do nothing.
        final String url = getIntent().getStringExtra(EXTRA_COMPLETE_MISSION_TRANSFER_URL);
        if (!TextUtils.isEmpty(url)) {
            final AnalyticsInfo analyticsInfo =
                    new AnalyticsInfo(AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP_TUTORIAL_COMPLETED.getValue(),
                            AnalyticsAction.CLICK_BANNER.getValue(),
                            null);
            analyticsInfo.addCustomDimension(buildCustomDimension());

            new SchemeHandler.Builder(url, this)
                    .setAnalyticsInfo(analyticsInfo)
                    .build().open();
            // An http link clears the flag, so every tap sends a request, but the listener does
            // not open the top screen. With another scheme, the first tap sets the flag and sends
            // a request; a second tap before onPause opens the link again but returns before
            // requesting.
            if(url.startsWith("http")) {
                isActionHandled = false;
            } else {
                if (isActionHandled) {
                    return;
                }
                isActionHandled = true;
            }

            requestMissionComplete();
        }
    }

    private void onTutorialDismissed(final String analyticsState) {

        // Makes close, finish and back count once: after the first one, later calls do nothing
        // until onPause clears the flag.
        if (isActionHandled) {
            return;
        }
        isActionHandled = true;

        // The flag is already true, so the listener (or the no-group-ID branch) goes on to the top
        // screen.
        requestMissionComplete();
        DocomoApplication.getInstance().sendAnalytics(
                AnalyticsScreen.BEGINNER_MISSION_TUTORIAL_TOP_TUTORIAL_COMPLETED.getValue(),
                AnalyticsAction.CLICK.getValue(), analyticsState);

    }

    /**
     * 閉じる操作のクリックイベント
     */
    public void close(final View view) {

        onTutorialDismissed(TrackingLabel.CLOSE.getValue());
    }

    /**
     * 終了操作のクリックイベント
     */
    public void finish(final View view) {

        // This overload takes a View and does not call Activity.finish(); it goes through the same
        // path as close.
        onTutorialDismissed(TrackingLabel.FINISH.getValue());
    }

    @Override
    public void onBackPressed() {

        // Back does not end the activity here; the screen is left only through navigateToTop after
        // the request, or straight away when there is no group ID.
        onTutorialDismissed(TrackingLabel.CLOSE.getValue());
    }

    /**
     * トップ画面へ遷移します<br>
     */
    private void navigateToTop() {

        setTransitionToTop(true);
        new SchemeHandler.Builder(DeepLinkType.TOP.getValue(), this)
                .build().open();
    }


    private CustomDimensionData buildCustomDimension() {
        final String groupId = getIntent().getStringExtra(EXTRA_COMPLETE_MISSION_GROUP_ID);
        final String missionId = getIntent().getStringExtra(EXTRA_COMPLETE_MISSION_ID);
        // With group "g1" and mission "m2" this gives "mission_gid_id_g1_m2"; a missing extra
        // shows up as the text "null".
        return new CustomDimensionData(CustomDimensionKey.CONTENTS_ID.getValue(), "mission_gid_id_" + groupId + "_" + missionId);
    }

    @Nullable
    private String getMatchingNote() {
        // Returns the first non-empty note, in list order, whose ID pattern matches the stored
        // user ID. A missing user ID, missing notes or an empty list gives null.
        final BeginnerMissionNotes missionNotes = DocomoApplication.getInstance().getAppData().getBeginnerMissionNotes();
        final String userId = new AppSettings(this).getUserId();
        if(TextUtils.isEmpty(userId) || missionNotes == null) {
            return null;
        }
        final List<BeginnerMissionNotesJsonModel> missionNoteList = missionNotes.getMissions();
        if(CollectionUtils.isEmpty(missionNoteList)) {
            return null;
        }
        for(BeginnerMissionNotesJsonModel missionNote: missionNoteList) {
            if(missionNote == null) {
                continue;
            }
            final String note = missionNote.getNote();
            if(matchesPattern(userId, missionNote.getId()) && !TextUtils.isEmpty(note)) {
                return note;
            }
        }
        return null;
    }

    /**
     * IDのパターン（"*" はワイルドカード）に一致するかを判定します
     */
    private boolean matchesPattern(@Nullable final String userId, @Nullable final String missionNoteId) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(missionNoteId)) {
            return false;
        }
        // Each "*" becomes ".*", and every other character keeps its regex meaning. matches()
        // needs the whole ID to match, so "12*" matches "12345" but not "0123".
        final Pattern pattern = Pattern.compile(missionNoteId.contains("*") ? missionNoteId.replace("*", ".*") : missionNoteId);
        return pattern.matcher(userId).matches();
    }

    private void highlightHintWords() {

        final TextView mainText = (TextView) findViewById(R.id.tv_tutorial_mission_clear);
        final String text = mainText.getText().toString();

        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        final String[] hints = new String[]{"ポイント", "クーポン", "ミッション"};
        for (final String hintStr : hints) {

            // Each word gets new span objects, because one span instance can be attached only once
            // to a Spannable; setting it again just moves it.
            final ForegroundColorSpan strColor = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.tutorial_mission_hint));
            final StyleSpan strBold = new StyleSpan(android.graphics.Typeface.BOLD);

            // Only the first occurrence of each word in the text is coloured and bolded.
            final int startIdx = text.indexOf(hintStr);
            final int endIdx = startIdx + hintStr.length();

            // EXCLUSIVE_INCLUSIVE means text inserted right after the word also takes the styling.
            spannable.setSpan(strColor, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(strBold, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        mainText.setText(spannable);
    }

    /**
     * ミッション達成リクエストリスナー
     */
    private final MissionApiClient.MissionCompleteListener missionCompleteListener
            = new MissionApiClient.MissionCompleteListener() {

        @Override
        public void onStart() {

            showLoading();
        }

        @Override
        public void onSuccess() {

            // The UI change is posted to the main thread, so the loading view and navigation
            // happen there whatever thread the client calls back on.
            runOnUiThread(() -> {
                hideLoading();
                if(isActionHandled) {
                    navigateToTop();
                }
            });
        }

        @Override
        public void onFailure() {

            runOnUiThread(() -> {
                hideLoading();
                // A failed request ends the same way as a successful one, so a dismissal still
                // reaches the top screen.
                if(isActionHandled) {
                    navigateToTop();
                }
            });
        }
    };

    private void openSchemeWithAnalytics(@NonNull final AnalyticsInfo info, @Nullable final String scheme) {
        // Links with an empty scheme are ignored.
        if(!TextUtils.isEmpty(scheme)) {
            new SchemeHandler.Builder(scheme, this)
                    .setAnalyticsInfo(info)
                    .build().open();
        }
    }

    /**
     * ミッションの達成リクエストを発行します
     */
    private void requestMissionComplete() {
        if (getIntent() == null) {
            return;
        }

        // Only the group ID is sent, as a one-element list; the mission ID is not part of the
        // request.
        final String groupId = getIntent().getStringExtra(EXTRA_COMPLETE_MISSION_GROUP_ID);

        if (!TextUtils.isEmpty(groupId)) {
            final List<String> missionIdsList = new ArrayList<>();
            missionIdsList.add(groupId);

            final MissionApiClient missionApiClient = new MissionApiClient(this);
            missionApiClient.requestCompletion(missionCompleteListener, missionIdsList);
        } else if (isActionHandled) {
            navigateToTop();
        }
    }

    private void loadBannerImage() {
        if (getIntent() == null) {
            return;
        }

        final String url = getIntent().getStringExtra(EXTRA_COMPLETE_MISSION_IMAGE_URL);
        final FreeHeightPicassoView imageView = (FreeHeightPicassoView) findViewById(R.id.iv_tutorial_mission_clear_banner_image);

        // Only a missing extra hides the banner; an empty string keeps it visible and is passed to
        // loadImage.
        if (url == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(url);
        }
    }

    /**
     * スタンプでミッションの達成状況を表示します<br>
     */
    private void setupStampGrid(final int missionCount) {
        final RecyclerView recyclerView = findViewById(R.id.rv_mission_stamp);
        final StampAdapter stampAdapter = new StampAdapter(missionCount);
        recyclerView.setAdapter(stampAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        stampAdapter.setStampCounts(5, missionCount);
    }

    private void setupDisclaimer() {
        final HyperLinkedTextView disclaimer = findViewById(R.id.tutorial_mission_clear_disclaimer);
        final String text = getMatchingNote();
        if(!TextUtils.isEmpty(text)) {
            disclaimer.setVisibility(View.VISIBLE);
            // A tapped link in the note opens through SchemeHandler. Its analytics info comes from
            // the link's context, tagged with this screen's value.
            disclaimer.setLinkedText(text, (link, context) -> {
                final AnalyticsInfo analyticsInfo = context.toAnalyticsInfo(getAnalyticsScreen().getValue());
                openSchemeWithAnalytics(analyticsInfo, link);
            });
        } else {
            disclaimer.setVisibility(View.GONE);
        }
    }
}

/*
 * Wraps a nend rewarded video so the mediation layer can load and show it through the
 * LorlevikRewardedVideoCustomEvent contract. The constructor reads the spot id and api key from
 * the map. Unless targeting marks the session as child-directed under COPPA or GDPR, it builds the
 * nend ad, attaches the inner listener and passes age, gender and birthday as a user feature. load
 * and show rely on the nend ad's own isLoaded flag. The inner listener turns nend callbacks into
 * adnetworkStatus updates and calls on listener. A child-directed session gets no nend ad, and
 * load reports it as not certified.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdUserFeature;
import net.nend.android.NendAdVideo;

/**
 * Adapts a nend rewarded video to the lorlevik custom event contract. Load state is kept in
 * adnetworkStatus, and nend callbacks are forwarded to listener.
 */
public class LorlevikRewardedVideoNend extends LorlevikRewardedVideoCustomEvent {
    private static final String SPOT_ID_KEY = "spot_id";
    private static final String API_KEY = "api_key";
    private static final String NAME = "nend";

    /**
     * Null when the session is child-directed, otherwise created once in the constructor with
     * mNendListener attached.
     */
    private final NendAdRewardedVideo mNendAdRewardedVideo;
    private final NendRewardedVideoListener mNendListener = new NendRewardedVideoListener();
    private final boolean isChildDirectedSession;

    /**
     * Supplies the text detail sent with VIDEO_PLAY_FAILED, since nend's play failure callback
     * carries no error code of its own.
     */
    enum NendErrorCodeExtend {
        PLAY_FAILED
    }

    public LorlevikRewardedVideoNend(Map<String, String> map, Activity activity, Boolean testMode, Boolean debugMode,
                                  Listener eventListener, LorlevikAdRequestTargeting targeting) {
        super(map, testMode, debugMode, eventListener, targeting);

        // Integer.parseInt throws NumberFormatException when spot_id is missing or not a number,
        // so a bad map fails here in the constructor.
        int spotId = Integer.parseInt(map.get(SPOT_ID_KEY));
        String apiKey = map.get(API_KEY);

        // False when targeting is null, so a request without targeting gets a normal nend ad.
        isChildDirectedSession = targeting != null && ChildDirectedConfigs.isChildForCOPPAOrGDPR(
                targeting.getChildDirectedConfigs());
        if (!isChildDirectedSession) {
            mNendAdRewardedVideo = new NendAdRewardedVideo(activity.getApplicationContext(), spotId, apiKey);
            mNendAdRewardedVideo.setAdListener(mNendListener);

            NendAdUserFeature nendAdUserFeature = getNendAdUserFeature(targeting);
            if (nendAdUserFeature != null) {
                mNendAdRewardedVideo.setUserFeature(nendAdUserFeature);
            }
        } else {
            mNendAdRewardedVideo = null;
        }
    }

    /**
     * Returns null only for null targeting; otherwise it returns a built feature, even when no
     * field is set. Gender stays null for any value other than MALE or FEMALE, and age and
     * birthday are set only when present.
     */
    static NendAdUserFeature getNendAdUserFeature(LorlevikAdRequestTargeting targeting) {
        if (targeting == null) {
            return null;
        }

        NendAdUserFeature.Gender gender = null;
        if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.MALE) {
            gender = NendAdUserFeature.Gender.MALE;
        } else if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.FEMALE) {
            gender = NendAdUserFeature.Gender.FEMALE;
        }

        final NendAdUserFeature.Builder builder = getUserFeatureBuilder();
        if (targeting.getAge() != null) {
            builder.setAge(targeting.getAge());
        }
        builder.setGender(gender);
        if (targeting.getBirthday() != null) {
            // Calendar.MONTH counts from 0, so a birthday of 15 March 1990 is passed to
            // setBirthday as 1990, 2, 15.
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(targeting.getBirthday());
            builder.setBirthday(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        return builder.build();
    }

    static NendAdUserFeature.Builder getUserFeatureBuilder() {
        return new NendAdUserFeature.Builder();
    }

    /**
     * A child-directed session is reported as a load failure without touching nend. If nend
     * already holds a loaded ad, success is reported at once; otherwise status becomes LOADING and
     * the result arrives later through NendRewardedVideoListener.onLoaded or onFailedToLoad.
     */
    @Override
    public void load(Map<String, String> map, Activity activity) {
        if (isChildDirectedSession) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                    null,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }
        if (!mNendAdRewardedVideo.isLoaded()) {
            adnetworkStatus = AdnetworkStatus.LOADING;
            mNendAdRewardedVideo.loadAd();
        } else {
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(this);
        }
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    /**
     * Plays only when nend reports an ad ready. Otherwise it reports VIDEO_PLAY_FAILED with the
     * PLAY_FAILED detail and leaves adnetworkStatus unchanged.
     */
    @Override
    public void show(Activity activity) {
        if (mNendAdRewardedVideo.isLoaded()) {
            mNendAdRewardedVideo.showAd(activity);
        } else {
            listener.onFailedToPlay(
                    this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    NendErrorCodeExtend.PLAY_FAILED.toString(),
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    /**
     * Forwards nend callbacks to listener with the outer event as the source; callbacks with no
     * lorlevik counterpart do nothing.
     */
    class NendRewardedVideoListener implements NendAdRewardedListener {


        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            // Code 204 is reported as NO_ADS and any other code as LOAD_FAILED; both pass the raw
            // code as text, so 204 arrives as "204".
            if (errorCode == 204) {
                listener.onFailedToLoad(
                        LorlevikRewardedVideoNend.this,
                        LorlevikErrorCode.NO_ADS,
                        String.valueOf(errorCode),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else {
                listener.onFailedToLoad(
                        LorlevikRewardedVideoNend.this,
                        LorlevikErrorCode.LOAD_FAILED,
                        String.valueOf(errorCode),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            listener.onClicked(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
            // no reaction
        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
            // no reaction
        }

        /**
         * The reward is granted from onRewarded, not from onCompleted, which does nothing here.
         */
        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            listener.onShouledReward(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            listener.onClosed(LorlevikRewardedVideoNend.this);
        }

        /**
         * One nend onShown yields both onOpened and onStarted, in that order; nend's own onStarted
         * is ignored.
         */
        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            listener.onOpened(LorlevikRewardedVideoNend.this);
            listener.onStarted(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            // no reaction
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
            // no reaction
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            // Marks the ad not displayable, so loadStatus no longer reports LOADED after a failed
            // playback.
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToPlay(LorlevikRewardedVideoNend.this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    NendErrorCodeExtend.PLAY_FAILED.toString(),
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }
}

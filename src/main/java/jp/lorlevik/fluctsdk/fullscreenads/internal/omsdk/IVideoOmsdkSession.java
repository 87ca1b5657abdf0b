/*
 * Defines the calls a video ad uses to drive a measurement session built on the imported
 * AdSession, AdEvents and MediaEvents types: start it, register the ad view and obstructions,
 * report load, impression, playback and interaction events, raise errors, and finish it. The
 * nested State classes give the lifecycle an implementation moves through, from ReadyToStart to
 * Started to Destroyed, and Started carries the objects that reports are sent to.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import java.util.List;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

import adsession.AdEvents;
import adsession.AdSession;
import adsession.ErrorType;
import adsession.FriendlyObstructionPurpose;
import media.MediaEvents;

public interface IVideoOmsdkSession {
    interface ErrorCallback {
        void onError(String errorMessage);
    }
    interface InitializeCallback {
        void onInitializeResult(Throwable optionalThrowable);
    }

    /**
     * In the implementation in this document, start succeeds only once, from ReadyToStart, and the
     * notify, register and obstruction calls need it to have run first.
     */
    void start();
    void finish();
    void finishWithLoadError();

    void addFriendlyObstruction(View obstruction, FriendlyObstructionPurpose purpose);
    void registerAdView(View adView);

    void addErrorCallback(ErrorCallback callback);
    void removeErrorCallback(ErrorCallback callback);

    void notifyClickthroughInteraction();
    void notifyImpressionOccurred();
    /**
     * isSkippable chooses between skippable load properties, which carry the skip offset held in
     * Started, and non-skippable ones.
     */
    void notifyLoaded(boolean isSkippable);
    void notifyPlayerComplete();
    void notifyPlayerEnterFullscreen();
    void notifyPlayerExitFullscreen();
    void notifyPlayerFirstQuartile();
    void notifyPlayerMidpoint();
    void notifyPlayerMute();
    void notifyPlayerPauseByUserInteraction();
    void notifyPlayerResumeByUserInteraction();
    void notifyPlayerSkipped();
    void notifyPlayerStarted(float videoVolume);
    void notifyPlayerThirdQuartile();
    void notifyPlayerUnmute();
    void raiseError(ErrorType errorType, ErrorContainer errorContainer);
    void raiseError(ErrorType errorType, String message);


    /**
     * The private constructor lets only the classes nested here extend State, so these three are
     * the full set of states. toString is abstract because the state name is used as the error
     * text when a call arrives in the wrong state.
     */
    abstract class State {
        private State() {}

        @Override
        public abstract String toString();

        static class Destroyed extends State {
            @Override
            public String toString() {
                return "Destroyed";
            }
        }

        static class ReadyToStart extends State {
            @Override
            public String toString() {
                return "ReadyToStart";
            }
        }

        static class Started extends State {
            /**
             * Tracking events sent with ad-verification macros when the session ends through a
             * load error.
             */
            final List<String> verificationNotExecutedEvents;
            final AdSession omAdSession;
            final AdEvents omAdEvents;
            final MediaEvents omMediaEvents;
            /**
             * Both values are read once from the ad at start. videoDuration is reported when
             * playback starts, and videoSkippableOffset when a skippable ad is loaded.
             */
            final float videoDuration;
            final float videoSkippableOffset;
            Started(
                AdSession omAdSession,
                List<String> verificationNotExecutedEvents,
                AdEvents omAdEvents,
                MediaEvents omMediaEvents,
                float videoDuration,
                float videoSkippableOffset
            ) {
                this.omAdSession = omAdSession;
                this.verificationNotExecutedEvents = verificationNotExecutedEvents;
                this.omAdEvents = omAdEvents;
                this.omMediaEvents = omMediaEvents;
                this.videoDuration = videoDuration;
                this.videoSkippableOffset = videoSkippableOffset;
            }
            @Override
            public String toString() {
                return "Started";
            }
        }
    }
}

/*
 * Implements every session operation as an empty method, so code holding an IVideoOmsdkSession can
 * make the same calls with nothing measured, tracked or logged. It keeps no state, so unlike the
 * state-checked implementation, calls in any order, before start() or after finish(), raise no
 * error.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;

import adsession.ErrorType;
import adsession.FriendlyObstructionPurpose;

public class VideoOmsdkSession_NoOp implements IVideoOmsdkSession {
    @Override
    public void start() {}

    @Override
    public void finish() {}

    @Override
    public void finishWithLoadError() {}

    @Override
    public void addFriendlyObstruction(View obstruction, FriendlyObstructionPurpose purpose) {}

    @Override
    public void registerAdView(View adView) {}

    /**
     * The callback is not stored, so onError is never invoked.
     */
    @Override
    public void addErrorCallback(ErrorCallback callback) {}

    @Override
    public void removeErrorCallback(ErrorCallback callback) {}

    @Override
    public void notifyClickthroughInteraction() {}

    @Override
    public void notifyImpressionOccurred() {}

    @Override
    public void notifyLoaded(boolean isSkippable) {}

    @Override
    public void notifyPlayerComplete() {}

    @Override
    public void notifyPlayerEnterFullscreen() {}

    @Override
    public void notifyPlayerExitFullscreen() {}

    @Override
    public void notifyPlayerFirstQuartile() {}

    @Override
    public void notifyPlayerMidpoint() {}

    @Override
    public void notifyPlayerMute() {}

    @Override
    public void notifyPlayerPauseByUserInteraction() {}

    @Override
    public void notifyPlayerResumeByUserInteraction() {}

    @Override
    public void notifyPlayerSkipped() {}

    @Override
    public void notifyPlayerStarted(float videoVolume) {}

    @Override
    public void notifyPlayerThirdQuartile() {}

    @Override
    public void notifyPlayerUnmute() {}

    /**
     * Both raiseError overloads drop the error without logging it.
     */
    @Override
    public void raiseError(ErrorType errorType, ErrorContainer errorContainer) {}

    @Override
    public void raiseError(ErrorType errorType, String message) {}
}

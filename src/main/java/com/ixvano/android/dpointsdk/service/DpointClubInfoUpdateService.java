/*
 * Refreshes club info, with behaviour chosen by boolean extras read in handleCommand. In club-info
 * mode it defers finishing and registration handling to the base class, and records whether the
 * card number changed, which isContractInfoRequired reads. Otherwise it finishes right after
 * registration: it saves the reason, except for auth server errors, and broadcasts a club-info
 * update carrying the force-refresh flag. buildCommandExtras copies four flags from the intent,
 * each defaulting to false.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Intent;
import android.os.Bundle;

import constant.PointUpdateReason;
import constant.RegistrationKind;

import state.PointStateStore;

import session.UserSession;

import java.util.concurrent.CountDownLatch;

public class DpointClubInfoUpdateService extends PointInfoDownloadService {

    private static final String logTag = DpointClubInfoUpdateService.class.getSimpleName();
    /**
     * Keys are the class simple name plus a suffix, such as "DpointClubInfoUpdateService_001".
     */
    public static final String extraForceRefresh = logTag + "_001";
    public static final String extraNotify = logTag + "_002";
    public static final String extraClubInfoMode = logTag + "_003";
    public static final String extraNotifyEnabled = logTag + "_004";

    private boolean forceRefresh = false;
    private boolean clubInfoMode = false;
    private boolean notifyEnabled = false;
    /**
     * Written only in club-info mode from the registration result, and read by
     * isContractInfoRequired.
     */
    private boolean cardNumberChanged = false;

    /**
     * Handle the result of point information update.
     * If the update is failed, notify intent to subscribers.
     *
     * @param reason Update result reason
     */
    @Override
    void finishWithState(PointUpdateReason reason, CountDownLatch countDownLatch) {

        if(clubInfoMode){
            super.finishWithState(reason,countDownLatch);
        }else {
            // An auth server error is not persisted, so the previously saved reason stays in
            // place.
            if(reason != PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR){
                PointStateStore.saveUpdateReason(reason);
            }

            // notifyEnabled is passed to the broadcaster, and forceRefresh is passed along with
            // the reason.
            new ActionBroadcaster("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate", notifyEnabled)
                    .setReasonWithFlag(reason, forceRefresh);

            if (countDownLatch != null) {
                countDownLatch.countDown();
            }

        }
    }

    @Override
    void handleCommand(Bundle extras) {
        // Missing extras make every flag false, which selects the non-club-info path.
        this.forceRefresh = extras != null && extras.getBoolean(extraForceRefresh);
        this.clubInfoMode = extras != null && extras.getBoolean(extraClubInfoMode);
        this.notifyEnabled = extras != null && extras.getBoolean(extraNotifyEnabled);
        super.handleCommand(extras);
    }

    @Override
    Bundle buildCommandExtras(Intent intent) {

        Bundle bundle = new Bundle();

        bundle.putBoolean(extraForceRefresh, intent.getBooleanExtra(extraForceRefresh, false));
        bundle.putBoolean(extraNotify, intent.getBooleanExtra(extraNotify, false));
        bundle.putBoolean(extraClubInfoMode, intent.getBooleanExtra(extraClubInfoMode, false));
        bundle.putBoolean(extraNotifyEnabled, intent.getBooleanExtra(extraNotifyEnabled, false));

        return bundle;
    }

    @Override
    boolean isContractInfoRequired() {
        // Contract info is needed only in club-info mode, for a card kind other than NON_CARD, and
        // when the card number did not change. Example: club-info mode with a NON_CARD kind gives
        // false.
        return clubInfoMode && !RegistrationKind.NON_CARD.getCode().
                equals(UserSession.getInstance().getCardStateStore().getKindCode())
                && !cardNumberChanged;
    }

    @Override
    void handleRegistrationResult(boolean clubNumChanged, boolean cardNumChanged, CountDownLatch countDownLatch) {
        if (clubInfoMode) {
            // Stored before the base call so that isContractInfoRequired reflects this
            // registration.
            cardNumberChanged = cardNumChanged;
            super.handleRegistrationResult(clubNumChanged, cardNumChanged, countDownLatch);
        } else {
            // Outside club-info mode the command finishes at once and passes the caller's latch,
            // so it is released here.
            finishWithState(clubNumChanged ? PointUpdateReason.CLUB_NUMBER_CHANGED : PointUpdateReason.UPDATE_SUCCESS, countDownLatch);
        }
    }
}

/*
 * Refreshes point data for an affiliated card and broadcasts the outcome. handleCommand reads the
 * card kind from an int task-type extra before the base download flow runs. When registration
 * completes, handleRegistrationResult records the update reason and starts a background task that
 * stores the card's balance and, for identification-authenticated responses, its card number. The
 * task's onPostExecute broadcasts the resulting event unless it is silent, and counts down the
 * caller's latch on every path.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.jsonmodel.AffiliatedCardApiJson;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardKind;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;
import com.ixvano.android.dpointsdk.tasks.PointInfoTask;
import com.ixvano.android.dpointsdk.tasks.PointTaskResult;

import com.ixvano.android.dpointsdk.datamanager.CardData;

import apiresult.AuthType;
import constant.CardUpdateEvent;
import constant.PointUpdateReason;

import state.PointStateStore;

import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class AffiliatedCardUpdateService extends PointInfoDownloadService {

    private static final String logTag = AffiliatedCardUpdateService.class.getSimpleName();
    /**
     * The key is the class simple name plus a suffix, "AffiliatedCardUpdateService_001", and is
     * used both for the incoming intent extra and the command bundle.
     */
    public static final String extraTaskType = logTag + "_001";

    /**
     * Set by handleCommand, or null when no extras arrive, and passed to the update task and its
     * results.
     */
    private AffiliatedCardKind kind;

    /**
     * The event goes out as its ordinal, so receivers must decode it with the same CardUpdateEvent
     * ordering.
     */
    private void notifyResult(CardUpdateEvent event) {
        AppLogger.info(logTag, "send notify:" + event);
        ActionBroadcaster broadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.affiliated.card.updated");
        broadcaster.putInt("affiliatedCardUpdateResult", event.ordinal());
        broadcaster.send();
    }

    /**
     * Only the three authentication-related reasons broadcast AUTH_FAILED; any other reason, such
     * as UPDATE_SUCCESS, sends nothing here.
     */
    private void handleAuthFailure(PointUpdateReason reason) {
        switch (reason) {
            case FAILED_AT_AUTH:
            case CHANGED_TO_BUSINESS:
            case CHANGED_TO_NO_MEMBER:
                notifyResult(CardUpdateEvent.AUTH_FAILED);
                break;
        }
    }

    /**
     * Handle the result of point information update.
     * If the update is failed, notify intent to subscribers.
     *
     * @param reason Update result reason
     */
    @Override
    void finishWithState(PointUpdateReason reason, CountDownLatch countDownLatch) {

        // The reason is persisted before any broadcast is built.
        PointStateStore.saveUpdateReason(reason);

        new ActionBroadcaster("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate", true)
                .setReason(reason);

        handleAuthFailure(reason);

        // The latch may be null: handleRegistrationResult passes null so that the card task, not
        // this step, releases the waiting caller.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }

    }

    @Override
    void handleCommand(Bundle extras) {
        // Null extras leave kind null; otherwise the int extra is mapped to a task type and then
        // to a card kind.
        this.kind = extras != null
                ? AffiliatedCardKind.convertToCardKind(IdentificationExtraTaskType.toEnum(extras.getInt(extraTaskType))) : null;
        super.handleCommand(extras);
    }

    @Override
    Bundle buildCommandExtras(Intent intent) {

        Bundle bundle = new Bundle();

        // An intent without the extra stores 0.
        bundle.putInt(extraTaskType, intent.getIntExtra(extraTaskType, 0));

        return bundle;
    }

    @Override
    boolean isContractInfoRequired() {
        // Affiliated-card updates never ask the base flow for contract info.
        return false;
    }

    @Override
    void handleRegistrationResult(boolean clubNumChanged, boolean cardNumChanged, CountDownLatch countDownLatch) {
        // Example: clubNumChanged true records CLUB_NUMBER_CHANGED, false records UPDATE_SUCCESS;
        // cardNumChanged is not used. The latch is withheld here and handed to the task instead.
        finishWithState(clubNumChanged ? PointUpdateReason.CLUB_NUMBER_CHANGED : PointUpdateReason.UPDATE_SUCCESS, null);

        new AffiliatedCardUpdateTask(this, kind, countDownLatch).executeOnExecutor(ServiceExecutors.executor);
    }

    private static class AffiliatedCardUpdateTask extends PointInfoTask {
        /**
         * A weak reference keeps a pending task from holding the service; the broadcast is skipped
         * if the service is gone.
         */
        private final WeakReference<AffiliatedCardUpdateService> serviceRef;
        private final CountDownLatch latch;

        private AffiliatedCardUpdateTask(AffiliatedCardUpdateService service, AffiliatedCardKind kind,
                                         CountDownLatch countDownLatch) {
            super(service, kind);
            this.serviceRef = new WeakReference<>(service);
            this.latch = countDownLatch;
        }

        @Override
        protected PointTaskResult buildTaskResult(Context context, AffiliatedCardApiJson apiJson) {

            // A null balance ends the task with a two-argument result, with no balance or
            // card-number change.
            Long balance = apiJson.getAffiliatedCardResponseInfo().getPointBalance(apiJson.getResult());

            if (balance == null) {
                AppLogger.error(logTag, "pointBalance is invalid");
                return new PointTaskResult(context, kind);
            }

            CardData dataManager = getCardData();

            if (dataManager == null) {
                AppLogger.error(logTag, "failed to get data manager");
                return new PointTaskResult(context, kind);
            }

            dataManager.setPointBalance(balance);
            AppLogger.info(logTag, "update point balance:" + balance);

            AuthType authType = apiJson.getResult().getAuthType();
            // Only identification-authenticated responses go on to the card-number check; any
            // other auth type ends as SUCCESS once the balance is stored.
            if (authType == AuthType.IDENTIFICATION_AUTHENTICATED) {
                return checkCardNumber(context, apiJson, dataManager);
            }
            return new PointTaskResult(context, kind, CardUpdateEvent.SUCCESS);
        }

        private PointTaskResult checkCardNumber(Context context, AffiliatedCardApiJson apiJson, CardData dataManager) {
            // Extract card number
            String cardNumber = apiJson.getAffiliatedCardResponseInfo().getCardNumber(apiJson.getResult());

            // Cancel processing if there is no card number
            if (TextUtils.isEmpty(cardNumber)) {
                // An empty card number leaves the stored number untouched.
                return new PointTaskResult(context, kind);
            }

            // Cancel processing if the card number is not updated
            String currentNumber = dataManager.getCardNumber();
            // An unchanged number counts as SUCCESS without writing to the data manager.
            if (TextUtils.equals(cardNumber, currentNumber)) {
                return new PointTaskResult(context, kind, CardUpdateEvent.SUCCESS);
            }

            // Update card number in DataManager
            dataManager.setCardNumber(cardNumber);
            AppLogger.info(logTag, "downloaded card number:" + cardNumber);

            // A differing number is stored and reported as AFFILIATED_CARD_NUMBER_CHANGED, so
            // subscribers can refresh the card.
            return new PointTaskResult(context, kind, CardUpdateEvent.AFFILIATED_CARD_NUMBER_CHANGED);
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // With no result there is nothing to broadcast, but the latch is still released so the
            // caller does not wait forever.
            if (getResult() == null) {
                AppLogger.info(logTag, "result is null");
                latch.countDown();
                return;
            }

            CardUpdateEvent event = getResult().getEvent();

            // Silent events are only logged, not broadcast.
            if (event.isSilent()) {
                AppLogger.info(logTag, "ignore error event" + event);
                latch.countDown();
                return;
            }

            if (serviceRef.get() != null) {
                serviceRef.get().notifyResult(event);
            }

            latch.countDown();
        }
    }
}

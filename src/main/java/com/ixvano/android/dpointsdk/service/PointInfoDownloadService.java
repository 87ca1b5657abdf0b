/*
 * Runs one point-information refresh per command as a chain of background tasks, and the command
 * thread waits for it. handleCommand reads two notification flags, creates a latch with a count of
 * one, starts an OTT check and then blocks for up to 30 seconds. Each task's onPostExecute picks
 * the next step: OTT check, access info, auth check, point download, then either the online card
 * number lookup or contract info. The latch is handed down the chain, and each ending path counts
 * it down, usually through sendPointInfoUpdate, which also broadcasts the outcome. authInfo and
 * the two request flags are shared state that later steps read.
 */
package com.ixvano.android.dpointsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.localinterface.AccountChangedListenerInterface;
import com.ixvano.android.dpointsdk.tasks.AccessInfoBaseTask;
import com.ixvano.android.dpointsdk.tasks.AuthCheckBaseTask;
import com.ixvano.android.dpointsdk.tasks.ContractInfoBaseTask;
import com.ixvano.android.dpointsdk.tasks.OnlineCardNoBaseTask;
import com.ixvano.android.dpointsdk.tasks.OttCheckBaseTask;
import com.ixvano.android.dpointsdk.tasks.OttResult;
import com.ixvano.android.dpointsdk.tasks.PointDownloadTask;

import data.ApiUrlBuilder;
import card.CardStateStore;
import constant.ApiResultCode;
import constant.PointUpdateReason;
import constant.RegistrationKind;
import state.PointStateStore;
import app.util.AppLogger;
import session.UserSession;
import result.ApiResult;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PointInfoDownloadService extends BaseIntentService
{
    private static final String TAG = PointInfoDownloadService.class.getSimpleName();

    /**
     * Also serves as the boolean extra key that sets pointInfoUpdateRequested, through
     * buildCommandExtras and handleCommand.
     */
    public static final String ACTION_COUNT_DOWN_FINISHED = TAG + ".on_count_down_finished";

    /**
     * True only while handleCommand waits on its latch; isIdle reports the inverse.
     */
    private boolean handlingCommand = false;

    /**
     * Both fields are replaced on each startPointDownload and otherwise only hold the latest
     * download and its callback.
     */
    private PointDownloadTask pointTask = null;

    private PointDownloadListener pointListener;

    /**
     * Starts as an empty OttResult, so hasAuthInfo and getIdToken can be called before any check.
     * OttCheckTask replaces it with each OTT result it does not reject.
     */
    private OttResult authInfo = new OttResult();

    /**
     * Set from the command extras in handleCommand. clubInfoUpdateRequested decides whether HTTP
     * failures in access or auth checks broadcast FAILED_AT_AUTH_SERVER_ERROR.
     * pointInfoUpdateRequested picks the broadcasts sent when the point download fails.
     */
    private boolean clubInfoUpdateRequested;
    private boolean pointInfoUpdateRequested;

    public PointInfoDownloadService() { super(TAG); }

    /**
     * Passes the current account name and this service to the session's account-changed listener.
     * It returns quietly if the session throws UnsupportedOperationException, if the name is null
     * or empty, or if no listener is set.
     */
    private void notifyAccountChanged() {
        String  accountName = null;
        try {
            accountName = UserSession.getInstance().getAccountName();
        } catch ( UnsupportedOperationException e ) {
            AppLogger.warn( TAG, "sdk interface not ready UnsupportedOperationException" );
            return;
        }
        if ( TextUtils.isEmpty( accountName ) ) {
            return;
        }
        // Update AccountChanged.
        final AccountChangedListenerInterface listener = UserSession.getInstance().getAccountChangedListener();
        if ( listener == null ) {
            return;
        }
        listener.onAccountChanged( this, accountName, null );
    }

    private void sendClubInfoUpdate( final PointUpdateReason reason ) {
        final ActionBroadcaster actionBroadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate");
        actionBroadcaster.broadcastClubInfoUpdate(reason);
    }

    private void sendClubInfoUpdateResult( final PointUpdateReason reason ) {
        final ActionBroadcaster actionBroadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate");
        actionBroadcaster.broadcastClubInfoUpdateResult(reason);
    }

    /**
     * The reason is saved before the broadcast, so PointStateStore holds it when receivers react.
     * Counting down last makes this the usual end of a chain, which releases handleCommand. A null
     * latch only skips the countdown.
     */
    private void sendPointInfoUpdate(final CountDownLatch latch, final PointUpdateReason reason, final boolean isRefreshNYM001Requested) {
        PointStateStore.saveUpdateReason(reason);
        final ActionBroadcaster actionBroadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.pointInfoUpdate");
        actionBroadcaster.broadcastPointInfoUpdate(reason.getCode(), isRefreshNYM001Requested);
        if (latch != null) latch.countDown();
    }

    private void sendPointInfoUpdateEnd() {
        final ActionBroadcaster actionBroadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.pointInfoUpdate");
        actionBroadcaster.broadcastPointInfoUpdateEnd();
    }

    /**
     * The task's retryOnError flag is clubInfoUpdateRequested, so failure broadcasts on HTTP
     * errors happen only when the command asked for club info notification.
     */
    private void startAccessInfoDownload( final CountDownLatch latch ) {
        new AccessInfoDownloadTask(getApplicationContext(), this, latch, clubInfoUpdateRequested).executeOnExecutor(TASK_EXECUTOR);
    }

    /**
     * The ID token comes from the authInfo stored by the last accepted OTT check, so this must
     * follow one. retryOnError is again clubInfoUpdateRequested.
     */
    private void startAuthCheck( final CountDownLatch latch ) {
        new AuthCheckTask(getApplicationContext(), authInfo.getIdToken(getApplicationContext()), this, latch, clubInfoUpdateRequested).executeOnExecutor(TASK_EXECUTOR);
    }

    /**
     * With isContractInfoRequired returning true as shown, the download runs. The other branch
     * ends the chain at once through finishWithState. The reason travels with the task and is
     * broadcast when it completes.
     */
    private void startContractInfoDownload(final CountDownLatch latch, final PointUpdateReason reason) {
        if (!isContractInfoRequired()) {
            finishWithState(reason, latch);
        }
        else {
            AppLogger.info(TAG, "startContractInfoDownload");
            // The API path list is built from the session's card state as it stands at this point
            // in the chain.
            final List<String> apiPathList = new ApiUrlBuilder(UserSession.getInstance().getCardStateStore()).buildApiPathList();
            new ContractInfoDownloadTask(this.getApplicationContext(), this, latch, apiPathList, reason).executeOnExecutor(TASK_EXECUTOR);
        }
    }

    /**
     * A null reason marks the first check of a command. A non-null reason marks a recheck after a
     * failed auth, a card number change or a membership change, and a failed recheck ends the
     * chain with that reason.
     */
    private void startOttCheck(PointUpdateReason reason, final CountDownLatch latch) {
        AppLogger.info(TAG, "start OTT check:" + reason);
        // Unlike the other steps, the OTT check runs on AsyncTask.THREAD_POOL_EXECUTOR rather than
        // TASK_EXECUTOR.
        new OttCheckTask(this.getApplicationContext(), reason, this, latch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startOnlineCardNoDownload(CountDownLatch latch) {
        AppLogger.enter(TAG, "startOnlineCardNoDownload");
        new OnlineCardNoTask(this.getApplicationContext(), this, latch).executeOnExecutor(TASK_EXECUTOR);
        AppLogger.exit(TAG, "startOnlineCardNoDownload");
    }

    /**
     * The listener keeps the latch and a strong reference to the service. PointDownloadTask
     * reports back through onDownloaded, onDownloadFailed or onMembershipChanged.
     */
    private void startPointDownload(final CountDownLatch latch) {
        AppLogger.enter(TAG, "startPointDownload:");
        pointListener = new PointDownloadListener(latch, this);
        pointTask = new PointDownloadTask(this, pointListener, isContractInfoRequired(), TASK_EXECUTOR);
        pointTask.start();
        AppLogger.exit(TAG, "startPointDownload:");
    }

    /**
     * Clears only when a number is stored.
     */
    private void clearCardNumber() {
        if(!TextUtils.isEmpty(UserSession.getInstance().getCardStateStore().getCardNumber())){
            UserSession.getInstance().getCardStateStore().clearCardNumber();
        }
    }

    /**
     * Used wherever the member is found gone or auth fails. The listener is told first, then the
     * card state store resets the account.
     */
    private void resetAccountState() {
        notifyAccountChanged();
        UserSession.getInstance().getCardStateStore().resetAccount();
    }

    /**
     * Send end broadcast if there is no more info to be downloaded
     *
     * @param reason the reason update is finishing
     * @param latch if non-null this is counted down once the broadcast is sent
     */
    void finishWithState(final PointUpdateReason reason, final CountDownLatch latch) {
        // The club update goes first; the point update then counts down the latch with the refresh
        // flag false.
        sendClubInfoUpdate(reason);
        sendPointInfoUpdate(latch, reason, false);
    }

    /**
     * Last network step: downloads contract info for the given API paths, then broadcasts the
     * carried reason along with whether the contract changed.
     */
    private static class ContractInfoDownloadTask extends ContractInfoBaseTask {
        private final WeakReference<PointInfoDownloadService> serviceRef;
        private final CountDownLatch latch;
        private final PointUpdateReason reason;

        /**
         * Only CHANGED_TO_BUSINESS, CHANGED_TO_NO_MEMBER and CHANGED_TO_REGISTERED add a club-info
         * broadcast. Every result then goes through sendPointInfoUpdate, which counts down the
         * latch. For example, UPDATE_SUCCESS with contractChanged true sends only the point-info
         * broadcast, with the refresh flag true.
         */
        private void applyResult(final PointInfoDownloadService service, final boolean contractChanged) {
            if(reason == PointUpdateReason.CHANGED_TO_BUSINESS || reason == PointUpdateReason.CHANGED_TO_NO_MEMBER || reason == PointUpdateReason.CHANGED_TO_REGISTERED) {
                service.sendClubInfoUpdate(reason);
            }
            service.sendPointInfoUpdate(latch, reason, contractChanged);
        }

        private ContractInfoDownloadTask(final Context context, final PointInfoDownloadService service, final CountDownLatch latch, List<String> apiPathList, final PointUpdateReason reason) {
            super(context, apiPathList);
            serviceRef = new WeakReference<>(service);
            this.latch = latch;
            this.reason = reason;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
            // With no service or context, nothing is broadcast, but the latch is still released so
            // handleCommand need not wait out its timeout.
            if(service == null || getContext() == null) {
                AppLogger.warn(TAG, "ServiceOrderContractDownloadTask:onPostExecute: service was removed");
                latch.countDown();
                return;
            }

            // A failed request still reports the carried reason, with contractChanged false.
            if(mHttpResultCode != HttpURLConnection.HTTP_OK || mApiResultCode != ApiResultCode.API_RESULT_OK){
                AppLogger.warn(TAG, "ServiceOrderContractDownloadTask:onPostExecute: result NG");
                applyResult(service, false);
                return;
            }

            // mIsUnchanged false means the contract data is new, so the card kind is recomputed
            // and point state is told before the broadcast carries the refresh flag as true.
            if(!mIsUnchanged){
                // updateCardKind
                UserSession.getInstance().getCardStateStore().updateCardKind();
                PointStateStore.onCardKindUpdated();
            }

            applyResult(service, !mIsUnchanged);
        }
    }

    /**
     * Fetches the online card number for non-registered cards and maps the API result to a reason
     * for the contract step.
     */
    private static class OnlineCardNoTask extends OnlineCardNoBaseTask {
        /**
         * Set by onCardNumberReceived and read in onPostExecute.
         */
        private boolean cardNumberChanged;
        private final CountDownLatch latch;
        private final WeakReference<PointInfoDownloadService> serviceRef;

        @Override
        protected void onCardNumberReceived(final String onlineCardNo) {

            String currentCardNo = UserSession.getInstance().getCardStateStore().getCardNumber();

            // An empty stored number never counts as a change. For example, stored 1234 against
            // received 5678 sets the flag, while an empty stored number against 5678 leaves it
            // false.
            if(!TextUtils.isEmpty(currentCardNo) &&  !currentCardNo.equals(onlineCardNo)) {
                AppLogger.info(TAG, "CardNumber changed!");
                cardNumberChanged = true;
            }
        }

        private OnlineCardNoTask(final Context context, final PointInfoDownloadService service, final CountDownLatch latch) {
            super(context);
            this.latch = latch;
            serviceRef = new WeakReference<>(service);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
            // Returns without counting down, so handleCommand waits until its 30-second timeout.
            if(service == null) {
                AppLogger.warn(TAG, "startOnlineCardNoDownload:onPostExecute: service was removed");
                return;
            }

            AppLogger.info(TAG, "startOnlineCardNoDownload:onPostExecute: mHttpResultCode = " + mHttpResultCode);

            // A missing API result code stops here, whatever the HTTP code. A non-OK HTTP code that
            // still carries an API result code goes on to the switch below.
            if(mApiResultCode == null){
                AppLogger.warn(TAG, "errorMessageId:" + getErrorMessageId() + " dialogId:" + getDialogMessageId() );
                // Save pointInfo
                PointStateStore.savePointInfo();
                latch.countDown();
                return;
            }

            AppLogger.info(TAG, "startOnlineCardNoDownload:onPostExecute: mApiResultCode = " + mApiResultCode);

            // OK keeps UPDATE_SUCCESS, or gives CARD_NUMBER_CHANGED if the number differs. Mixed
            // or missing online card gives CHANGED_TO_REGISTERED. No member or business premium
            // resets the account first. Any other code saves point info and ends the chain without
            // the contract step.
            PointUpdateReason reason = PointUpdateReason.UPDATE_SUCCESS;
            switch (mApiResultCode){
                case API_RESULT_OK:
                    AppLogger.info(TAG, "startOnlineCardNoDownload:onPostExecute: mCardNumberChanged = " + cardNumberChanged);
                    if (cardNumberChanged) {
                        reason = PointUpdateReason.CARD_NUMBER_CHANGED;
                        // A changed number is broadcast as changed card info, and point info is
                        // not saved.
                        service.sendCardInfoChanged();
                    } else {
                        // Save pointInfo
                        PointStateStore.savePointInfo();
                    }
                    break;

                case ERR_MIXED_CARD_NUMBER:
                case ERR_NO_ONLINE_CARD:
                    reason = PointUpdateReason.CHANGED_TO_REGISTERED;
                    break;

                case ERR_NO_MEMBER:
                case ERR_BUSINESS_PREMIUM:
                    service.resetAccountState();
                    reason = mApiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM ? PointUpdateReason.CHANGED_TO_BUSINESS : PointUpdateReason.CHANGED_TO_NO_MEMBER;
                    break;

                default:
                    // Save pointInfo
                    PointStateStore.savePointInfo();
                    latch.countDown();
                    return;
            }

            // Every mapped code continues to the contract step, which broadcasts the reason and
            // releases the latch.
            service.startContractInfoDownload(latch, reason);
        }
    }

    /**
     * Callback for PointDownloadTask. It holds the service strongly, unlike the tasks' weak
     * references, and turns each download outcome into the next step.
     */
    private static class PointDownloadListener implements PointDownloadTask.PointDownloadCallback
    {
        private final CountDownLatch latch;
        private final PointInfoDownloadService service;

        @Override
        public void onDownloaded(boolean cardNumberChanged, boolean contractChanged) {
                // The session may have ended while the download ran: the chain ends here.
                if (UserSession.getInstance() == null) {
                    latch.countDown();
                    return;
                }
                final CardStateStore card = UserSession.getInstance().getCardStateStore();
                // If the number changed and auth info is stored, an OTT recheck with
                // CLUB_NUMBER_CHANGED restarts access, auth and point download. Without auth info,
                // the card store records the change and the flow continues.
                if(cardNumberChanged) {
                    if (service.hasAuthInfo()) {
                        service.startOttCheck(PointUpdateReason.CLUB_NUMBER_CHANGED, latch);
                        return;
                    } else {
                        card.onCardNumberChanged();
                    }
                }
                // Applies the OTT success to the card state only when the stored OTT result
                // succeeded.
                if(service.authInfo.isSucceeded()) {
                    card.applyOttSuccess();
                }
                service.handleRegistrationResult(cardNumberChanged, contractChanged, latch);
        }

        @Override
        public boolean isServiceRequest() {
            return true;
        }

        @Override
        public void onDownloadFailed(final ApiResult apiResult, final boolean isRefreshNYM001Requested) {
            // When point info was requested, the current reason goes out as a club-info result
            // plus a point-info end broadcast; otherwise only a club-info update is sent.
            // sendPointInfoUpdate is not used on either path, so the latch is counted down
            // directly.
            if(service.pointInfoUpdateRequested) {
                service.sendClubInfoUpdateResult(PointUpdateReason.getCurrentReason());
                service.sendPointInfoUpdateEnd();
            } else {
                service.sendClubInfoUpdate(PointUpdateReason.getCurrentReason());
            }
            latch.countDown();
        }

        @Override
        public void onMembershipChanged(final boolean noMember) {
            // noMember true gives CHANGED_TO_NO_MEMBER; false gives CHANGED_TO_BUSINESS. With
            // stored auth, the OTT is rechecked first, and a failed recheck resets the account and
            // finishes with this reason in OttCheckTask.
            final PointUpdateReason reason = noMember ? PointUpdateReason.CHANGED_TO_NO_MEMBER : PointUpdateReason.CHANGED_TO_BUSINESS;
            if(service.hasAuthInfo()) {
                service.startOttCheck(reason, latch);
            } else {
                // Without auth info, the account and card number are cleared before the contract
                // step broadcasts the new membership reason.
                service.resetAccountState();
                service.clearCardNumber();
                service.startContractInfoDownload(latch, reason);
            }
        }

        private PointDownloadListener(final CountDownLatch latch, final PointInfoDownloadService service) {
            this.latch = latch;
            this.service = service;
        }
    }

    private static class OttCheckTask extends OttCheckBaseTask {
        private final WeakReference<PointInfoDownloadService> serviceRef;
        private final CountDownLatch latch;
        private final PointUpdateReason ottReason;

        OttCheckTask(Context context, PointUpdateReason ottReason, PointInfoDownloadService service, CountDownLatch latch) {
            // The base task receives whether ottReason is non-null.
            super(context, ottReason != null);
            this.serviceRef = new WeakReference<>(service);
            this.latch = latch;
            this.ottReason = ottReason;
        }

        @Override
        protected void onPostExecute(OttResult ottResult) {
            super.onPostExecute(ottResult);
            final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
            // Returns without counting down, so handleCommand waits until its timeout.
            if(service == null) {
                AppLogger.warn(TAG, "startAuthCheck:onPostExecute: service was removed");
                return;
            }

            // A null result releases the latch with no broadcast.
            if (ottResult == null) {
                AppLogger.warn(TAG, "startAuthCheck:onPostExecute: service was removed");
                latch.countDown();
                return;
            }

            // Only a failed recheck ends the chain here. For example, FAILED_AT_AUTH resets the
            // account and finishes with FAILED_AT_AUTH, while CLUB_NUMBER_CHANGED keeps the
            // account. A failed first check still stores its result and continues.
            if(ottReason != null && !ottResult.isSucceeded()) {
                AppLogger.warn(TAG, "second ott retry failed");
                if (ottReason != PointUpdateReason.CLUB_NUMBER_CHANGED) {
                    service.resetAccountState();
                }
                service.finishWithState(ottReason, latch);
                return;
            }

            // The stored result feeds hasAuthInfo, the ID token in startAuthCheck and the
            // isSucceeded check in onDownloaded.
            service.authInfo = ottResult;
            service.startAccessInfoDownload(latch);
        }
    }

    private static class AccessInfoDownloadTask extends AccessInfoBaseTask {
        private final CountDownLatch latch;
        private final WeakReference<PointInfoDownloadService> serviceRef;
        private final boolean retryOnError;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
            if(service == null) {
                AppLogger.warn(TAG, "AccessInfoDownloadTaskForService:onPostExecute: service was removed");
                return;
            }

            AppLogger.debug(TAG, "AccessInfoDownloadTaskForService:onPostExecute: mIsAuthCompleted = " + mIsAuthCompleted + " mHttpResultCode = " + mHttpResultCode);

            // On an HTTP error the latch is released whatever retryOnError is; the failure reason
            // is broadcast only when it is true.
            if(mHttpResultCode != HttpURLConnection.HTTP_OK){
                AppLogger.warn(TAG, "errorMessageId:" + getErrorMessageId() + " dialogId:" + getDialogMessageId() );
                if(retryOnError) service.finishWithState(PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR, latch);
                latch.countDown();
                return;
            }

            // Completed auth moves on to the auth check. Otherwise the account is reset and the
            // chain finishes with FAILED_AT_AUTH.
            if(mIsAuthCompleted) {
                service.startAuthCheck(latch);
            } else {
                service.resetAccountState();
                service.finishWithState(PointUpdateReason.FAILED_AT_AUTH, latch);
            }
        }

        protected AccessInfoDownloadTask(Context context, PointInfoDownloadService service, CountDownLatch latch, boolean retryOnError) {
            super(context);
            this.latch = latch;
            this.serviceRef = new WeakReference<>(service);
            this.retryOnError = retryOnError;
        }
    }

    private static class AuthCheckTask extends AuthCheckBaseTask {
        private final CountDownLatch latch;
        private final boolean retryOnError;
        private final WeakReference<PointInfoDownloadService> serviceRef;

        AuthCheckTask(final Context context, final String idToken, final PointInfoDownloadService service, final CountDownLatch latch, boolean retryOnError) {
            super(context, idToken);
            this.latch = latch;
            this.retryOnError = retryOnError;
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final PointInfoDownloadService service = serviceRef != null ? serviceRef.get() : null;
            if(service == null) {
                AppLogger.warn(TAG, "startAuthCheck:onPostExecute: service was removed");
                return;
            }

            AppLogger.info(TAG, "startAuthCheck:onPostExecute: mResult = " + mResult + " mHttpResultCode = " + mHttpResultCode);
            // HTTP errors are handled the same way as in AccessInfoDownloadTask.
            if(mHttpResultCode != HttpURLConnection.HTTP_OK) {
                AppLogger.warn(TAG, "errorMessageId:" + getErrorMessageId() + " dialogId:" + getDialogMessageId() );
                if(retryOnError) service.finishWithState(PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR, latch);
                latch.countDown();
                return;
            }

            // A passed check starts the point download.
            if(mResult) {
                service.startPointDownload(latch);
            } else {
                // With stored auth, a failed check gets an OTT recheck with FAILED_AT_AUTH. If the
                // recheck succeeds, the chain restarts from access info; if it fails, the account
                // is reset and the chain finishes.
                if (service.hasAuthInfo()) {
                    service.startOttCheck(PointUpdateReason.FAILED_AT_AUTH, latch);
                } else {
                    service.resetAccountState();
                    service.finishWithState(PointUpdateReason.FAILED_AT_AUTH, latch);
                }
            }
        }
    }

    /**
     * Broadcasts club info with CLUB_NUMBER_CHANGED when the card number changed, otherwise
     * UPDATE_SUCCESS, then picks the last network step. Contract info is fetched when the contract
     * changed or the card kind is anything but NON_REGISTERED. For example, a NON_REGISTERED card
     * with an unchanged contract goes to the online card number lookup, which reaches the contract
     * step itself for mapped results.
     */
    void handleRegistrationResult(final boolean cardNumberChanged, final boolean contractChanged, final CountDownLatch latch) {
        final PointUpdateReason clubUpdateReason = cardNumberChanged ?
                PointUpdateReason.CLUB_NUMBER_CHANGED :
                PointUpdateReason.UPDATE_SUCCESS;
        sendClubInfoUpdate(clubUpdateReason);
        if (contractChanged || !RegistrationKind.NON_REGISTERED.getCode().equals(UserSession.getInstance().getCardStateStore().getCardNoKind())) {
            AppLogger.info(TAG, "getCardNoKind is REGISTERED");
            final PointUpdateReason reason = contractChanged ?
                    PointUpdateReason.CLUB_NUMBER_CHANGED :
                    PointUpdateReason.UPDATE_SUCCESS;
            startContractInfoDownload(latch, reason);
        } else {
            AppLogger.info(TAG, "getCardNoKind is NON_REGISTERED");
            // Additional retrieve getCardNumber apiList
            startOnlineCardNoDownload(latch);
        }
    }

    private void sendCardInfoChanged() {
        ActionBroadcaster actionBroadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.dpoint.card.info.changed");
        actionBroadcaster.broadcastCardInfoChanged();
    }

    /**
     * Reflects whatever OttResult is currently stored, including the initial empty one.
     */
    private boolean hasAuthInfo() {
        return authInfo.hasAuthInfo();
    }

    /**
     * Called to determine idle state.
     * @return false if this is currently handling a command, true if not.
     */
    @Override
    boolean isIdle()
    {
        return !handlingCommand;
    }

    /**
     * get the timeout value to wait for the download chain of a command to complete
     */
    private long getTimeoutMillis() {
        // Upper bound on one command's chain; paths that leave the latch untouched end the wait
        // here.
        return 30000;
    }

    /**
     * Copies only the two boolean flags from the intent, defaulting to false, for handleCommand to
     * read.
     */
    @Override
    Bundle buildCommandExtras(Intent intent) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(DpointClubInfoUpdateService.extraNotify, intent.getBooleanExtra(DpointClubInfoUpdateService.extraNotify, false));
        bundle.putBoolean(ACTION_COUNT_DOWN_FINISHED, intent.getBooleanExtra(ACTION_COUNT_DOWN_FINISHED, false));
        return bundle;
    }

    /**
     * Called to handle the per command logic.
     * @param extras logic dependant extra data
     */
    @Override
    void handleCommand(final Bundle extras)
    {
        final String methodTag = TAG + ".onHandleCommand:";
        AppLogger.enter(TAG, methodTag);

        // Marks the service busy for the whole wait; the finally block clears it even when
        // interrupted.
        handlingCommand = true;
        clubInfoUpdateRequested = extras != null && extras.getBoolean(DpointClubInfoUpdateService.extraNotify);
        pointInfoUpdateRequested = extras != null && extras.getBoolean(ACTION_COUNT_DOWN_FINISHED);

        // Count of one: whichever path ends the chain releases this thread, and later countdowns
        // leave it at zero.
        final CountDownLatch latch = new CountDownLatch(1);
        // A null reason starts the first check, whose failure does not end the chain.
        startOttCheck(null, latch);

        try {
            // The result of await is not checked, so a timeout ends the command while tasks may
            // still be running.
            latch.await(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch ( InterruptedException e ) {
            AppLogger.warn( TAG, "InterruptedException : " + e );
        } finally {
            handlingCommand = false;
        }
        AppLogger.exit(TAG, methodTag);
    }

    /**
     * Returns true here. The value decides whether startContractInfoDownload fetches or finishes
     * at once, and it is also passed to PointDownloadTask.
     */
    boolean isContractInfoRequired() {
        return true;
    }
}

package com.ixvano.android.dpoint.mission;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import app.util.AppLogger;

/**
 * The member's stamp cards (with their missions) as last fetched from the mission server, kept
 * for the stamp screens; a fetch is answered from it unless a refresh is asked for.
 */
public class MissionStampRepository {

    private static final String TAG = "dpoint " + MissionStampRepository.class.getSimpleName();

    /** Receives the stamp cards. */
    public interface MissionStampCallback {
        /** @param model the member's stamp cards */
        void onResult(MissionStampCardsAcceptModel model);

        /** The stamp cards could not be fetched. */
        void onError();
    }

    private static MissionStampRepository sInstance;

    private MissionStampCardsAcceptModel mStampCards;

    /** @return the repository of the process */
    public static synchronized MissionStampRepository getInstance() {
        if (sInstance == null) {
            sInstance = new MissionStampRepository();
        }
        return sInstance;
    }

    /**
     * The stamp cards: the kept ones, or fetched from the server when none are kept or a refresh
     * is asked for.
     *
     * @param callback     result callback
     * @param forceRefresh true to fetch from the server even when stamp cards are kept
     */
    public void fetchStampCards(final MissionStampCallback callback, final boolean forceRefresh) {
        final MissionStampCardsAcceptModel kept = mStampCards;
        if (kept != null && !forceRefresh) {
            callback.onResult(kept);
            return;
        }
        refresh(DocomoApplication.getInstance(), callback);
    }

    /**
     * Fetches the stamp cards from the server and keeps them.
     *
     * @param context  any context
     * @param callback result callback, null when only the kept stamp cards are to be renewed
     */
    public void refresh(final Context context, @Nullable final MissionStampCallback callback) {
        new MissionApiClient(context).requestStampCards(new MissionApiClient.MissionStampListener() {
            @Override
            public void getMissionStampInfoResult(@Nullable final MissionStampCardsAcceptModel data) {
                if (data == null || data.getMissionStampCards() == null) {
                    AppLogger.debug(TAG, "refresh: no stamp cards");
                    mStampCards = null;
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                mStampCards = data;
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }
}

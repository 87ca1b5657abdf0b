package com.ixvano.android.dpointsdk.task;

import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;

import java.io.File;

/**
 * Download of the animation of one v2 card design (the v2 design list of the config files); it
 * has its own listener type.
 */
public class GifDownloadTaskV2 extends GifDownloadTask {

    /** Hears the end of the download. */
    public interface GifDownloadV2Listener {
        /** The download ended (successful or not). */
        void onFinished();
    }

    /**
     * @param cardDesignData the v2 card design; its file path is set on success
     * @param dir folder the image is saved in
     */
    public GifDownloadTaskV2(CardDesignPreferenceData cardDesignData, File dir) {
        super(cardDesignData, dir);
    }

    /** @param listener hears the end of the download */
    public void setListener(GifDownloadV2Listener listener) {
        setListener(listener != null ? (GifDownloadListener) listener::onFinished : null);
    }
}

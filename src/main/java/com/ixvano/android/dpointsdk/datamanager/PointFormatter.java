package com.ixvano.android.dpointsdk.datamanager;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamodel.StoreData;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats points for the card as the store's configuration asks (a negative balance shown as
 * zero when the store says so). {@link #execute()} drops the downloaded store resource, so the
 * built-in texts are used again.
 */
public class PointFormatter {
    private static final String FLAG_ON = "1";

    private final DataManager dataManager;
    private final Context context;

    /**
     * @param dataManager the SDK's stored configuration
     * @param context any context
     */
    public PointFormatter(DataManager dataManager, Context context) {
        this.dataManager = dataManager;
        this.context = context;
    }

    /**
     * @param point a point balance
     * @return the balance with digit grouping, e.g. "1,234"
     */
    public String format(long point) {
        StoreData local = dataManager.getStoreData(false);
        if (point < 0 && local != null && FLAG_ON.equals(local.getIsDisplayMinusPointAsZeroPoint())) {
            point = 0;
        }
        return NumberFormat.getNumberInstance(Locale.JAPAN).format(point);
    }

    /** Deletes the downloaded store resource files. */
    public void execute() {
        File[] files = dataManager.getResourceDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

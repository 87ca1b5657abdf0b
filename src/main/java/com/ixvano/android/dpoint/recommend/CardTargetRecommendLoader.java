package com.ixvano.android.dpoint.recommend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

/**
 * Loads the target recommend contents the app downloaded (TargetRecommendDownloadService), to be
 * handed to the points SDK for the card.
 */
public class CardTargetRecommendLoader {

    private final Context context;

    /**
     * @param context any context
     */
    public CardTargetRecommendLoader(final Context context) {
        this.context = context;
    }

    /**
     * @return the stored target recommend contents (JSON) in recommend order; empty when none is
     * stored or the database cannot be read
     */
    public List<String> load() {
        final List<String> contents = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<List<String>>() {
            @Override
            public List<String> process(final SQLiteDatabase db) {
                return new AccumulateItemDao().getTargetRecommendContents(db);
            }
        });
        return contents != null ? contents : new ArrayList<String>();
    }
}

package com.ixvano.android.dpoint.viewmodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CustomShortcutItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendContent;
import com.ixvano.android.dpoint.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

/**
 * The home shortcuts for the custom shortcut setting: the shortcuts the target recommend download
 * stored (frame group b108), in the order the user chose (shortcuts the user has not placed yet
 * follow in recommend order), each marked shown unless the user hid it.
 */
public class CustomShortcutViewModel extends ViewModel {

    /** Frame group of the home shortcuts. */
    static final String SHORTCUT_GROUP = "b108";

    private final MutableLiveData<List<CustomShortcutItem>> liveData = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Starts reading the shortcuts.
     */
    public CustomShortcutViewModel() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(readShortcuts());
            }
        });
    }

    /** @return the shortcuts in the user's order */
    public LiveData<List<CustomShortcutItem>> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }

    private List<CustomShortcutItem> readShortcuts() {
        final Context context = DocomoApplication.getInstance();
        final List<TargetRecommendContent> contents = DatabaseExecutor.query(context,
                new DatabaseExecutor.DatabaseCallback<List<TargetRecommendContent>>() {
                    @Override
                    public List<TargetRecommendContent> process(final SQLiteDatabase db) {
                        return new AccumulateItemDao().getShortcutContents(db, SHORTCUT_GROUP);
                    }
                });
        final List<CustomShortcutItem> shortcuts = new ArrayList<>();
        if (contents == null) {
            return shortcuts;
        }
        final Set<String> hidden = SettingsUtils.getHiddenCustomShortcuts(context);
        for (final TargetRecommendContent content : contents) {
            if (content.getCId() != null) {
                shortcuts.add(new CustomShortcutItem(content.getCId(), content.getTitle(), !hidden.contains(content.getCId())));
            }
        }
        final List<String> order = SettingsUtils.getCustomShortcutOrder(context);
        // A stable sort: placed shortcuts by the user's order, the others after them as stored.
        Collections.sort(shortcuts, new Comparator<CustomShortcutItem>() {
            @Override
            public int compare(final CustomShortcutItem lhs, final CustomShortcutItem rhs) {
                return Integer.compare(rank(order, lhs), rank(order, rhs));
            }
        });
        return shortcuts;
    }

    private static int rank(final List<String> order, final CustomShortcutItem shortcut) {
        final int index = order.indexOf(shortcut.getId());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}

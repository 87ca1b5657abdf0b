package com.ixvano.android.dpoint.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.AccumulateContentJsonModel;
import com.ixvano.android.dpoint.json.model.CommonContentJsonModel;
import com.ixvano.android.dpoint.json.model.ContentJsonModel;
import com.ixvano.android.dpoint.json.model.GameJsonModel;
import com.ixvano.android.dpoint.json.model.IncreaseJsonModel;
import com.ixvano.android.dpoint.json.model.sub.AccumulateContentInfo;
import com.ixvano.android.dpoint.json.model.sub.AccumulateDetailInfo;
import com.ixvano.android.dpoint.json.model.sub.CommonContentDetail;
import com.ixvano.android.dpoint.json.model.sub.CommonInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipInputStream;

import app.util.AppLogger;
import util.JsonParser;

/**
 * The content sections of the accumulate contents screen, read from the JSON the JSON download
 * (JsonDownloadService) keeps: the accumulate content list, each section's contents filled in
 * from the content JSON it names ({@code use_json_name}, matched by {@code content_type}). The
 * list is read while observed and read again after each successful download.
 */
public class AccumulateContentsViewModel extends ViewModel {

    private static final String TAG = AccumulateContentsViewModel.class.getSimpleName();
    /** Folder (under the data dir) where the JSON download keeps its last complete set. */
    static final String JSON_BACKUP_FOLDER = "json_data_backup";
    /** The downloaded accumulate content list. */
    static final String ACCUMULATE_CONTENT_FILE = "accumulate_content.zip";
    /** Broadcast (local) of the JSON download at its end. */
    private static final String ACTION_JSON_DOWNLOAD_COMPLETE = "com.ixvano.android.dpoint.action.actionJsonDownloadComplete";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The app whose stored files are read and whose broadcasts are heard. */
    private final DocomoApplication app = DocomoApplication.getInstance();
    private final ContentsLiveData liveData = new ContentsLiveData();
    private Future<?> loading;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getBooleanExtra("EXTRA_KEY_SUCCESS_DOWNLOAD_JSON", false)) {
                load();
            }
        }
    };

    /**
     * Listens for the end of the JSON download.
     */
    public AccumulateContentsViewModel() {
        app.registerLocalReceiver(downloadReceiver,
                new IntentFilter(ACTION_JSON_DOWNLOAD_COMPLETE));
    }

    /**
     * @return the content sections, in view order
     */
    public LiveData<List<AccumulateContentInfo>> getLiveData() {
        return liveData;
    }

    /**
     * Drops a read that has not finished; the next observer start reads again.
     */
    public synchronized void stopLoading() {
        if (loading != null) {
            loading.cancel(true);
            loading = null;
        }
    }

    @Override
    protected void onCleared() {
        app.unregisterLocalReceiver(downloadReceiver);
        stopLoading();
        executor.shutdownNow();
    }

    private synchronized void load() {
        stopLoading();
        final File folder = new File(app.getApplicationInfo().dataDir, JSON_BACKUP_FOLDER);
        loading = executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<AccumulateContentInfo> contents = readContents(folder);
                if (!Thread.currentThread().isInterrupted()) {
                    liveData.postValue(contents);
                }
            }
        });
    }

    /**
     * @return the sections of the stored accumulate content list; empty when none is stored
     */
    @NonNull
    static List<AccumulateContentInfo> readContents(@NonNull final File folder) {
        final List<AccumulateContentInfo> contents = new ArrayList<>();
        final AccumulateContentJsonModel model = read(new File(folder, ACCUMULATE_CONTENT_FILE), AccumulateContentJsonModel.class);
        if (model == null || model.getAccumulateContents() == null) {
            return contents;
        }
        for (final AccumulateContentJsonModel.AccumulateContentList entry : model.getAccumulateContents()) {
            if (entry == null || entry.getAccumulateContentInfo() == null) {
                continue;
            }
            final AccumulateContentInfo info = entry.getAccumulateContentInfo();
            if (info.getAccumulateDetailInfoList() != null) {
                for (final AccumulateContentInfo.AccumulateListContents listContents : info.getAccumulateDetailInfoList()) {
                    final AccumulateDetailInfo detail = listContents == null ? null : listContents.getAccumulateDetailInfo();
                    if (detail != null) {
                        detail.setQueryResult(queryContents(folder, detail));
                    }
                }
            }
            contents.add(info);
        }
        Collections.sort(contents, new Comparator<AccumulateContentInfo>() {
            @Override
            public int compare(final AccumulateContentInfo lhs, final AccumulateContentInfo rhs) {
                return Integer.compare(lhs.getViewOrder(), rhs.getViewOrder());
            }
        });
        return contents;
    }

    /**
     * @return the contents of the detail's content type in the content JSON it names, in view
     * order; empty when that JSON is not stored
     */
    @NonNull
    private static List<CommonContentDetail> queryContents(final File folder, final AccumulateDetailInfo detail) {
        final List<CommonContentDetail> result = new ArrayList<>();
        final String jsonName = detail.getListUseJsonName();
        final Class<? extends CommonContentJsonModel> modelClass = modelClassOf(jsonName);
        if (modelClass == null) {
            return result;
        }
        final CommonContentJsonModel model = read(new File(folder, jsonName.replace(".json", ".zip")), modelClass);
        if (model == null || model.getCommonInformationList() == null) {
            return result;
        }
        for (final CommonContentJsonModel.CommonInformationList entry : model.getCommonInformationList()) {
            final CommonInformation information = entry == null ? null : entry.getCommonInformation();
            if (information == null || information.getCommonContentDetailList() == null
                    || !TextUtils.equals(information.getContentType(), detail.getListContentType())) {
                continue;
            }
            for (final CommonInformation.CommonContentDetailList detailList : information.getCommonContentDetailList()) {
                if (detailList != null && detailList.getContent() != null) {
                    result.add(detailList.getContent());
                }
            }
        }
        Collections.sort(result, new Comparator<CommonContentDetail>() {
            @Override
            public int compare(final CommonContentDetail lhs, final CommonContentDetail rhs) {
                return Integer.compare(lhs.getViewOrder(), rhs.getViewOrder());
            }
        });
        return result;
    }

    @Nullable
    private static Class<? extends CommonContentJsonModel> modelClassOf(@Nullable final String jsonName) {
        if (TextUtils.equals(jsonName, new ContentJsonModel().getJsonName())) {
            return ContentJsonModel.class;
        } else if (TextUtils.equals(jsonName, new GameJsonModel().getJsonName())) {
            return GameJsonModel.class;
        } else if (TextUtils.equals(jsonName, new IncreaseJsonModel().getJsonName())) {
            return IncreaseJsonModel.class;
        }
        return null;
    }

    /**
     * Reads a downloaded JSON: the first entry of the zip file the download stored.
     *
     * @return the parsed model, or null when the file is missing or unreadable
     */
    @Nullable
    private static <T> T read(final File file, final Class<T> modelClass) {
        if (!file.isFile()) {
            return null;
        }
        try (ZipInputStream stream = new ZipInputStream(new FileInputStream(file))) {
            if (stream.getNextEntry() == null) {
                return null;
            }
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            int size;
            while ((size = stream.read(buf)) > 0) {
                output.write(buf, 0, size);
            }
            return JsonParser.fromJson(new String(output.toByteArray(), StandardCharsets.UTF_8), modelClass);
        } catch (IOException | RuntimeException e) {
            AppLogger.warn(TAG, "read " + file.getName(), e);
            return null;
        }
    }

    /**
     * The sections; each start of observation reads them again.
     */
    private class ContentsLiveData extends LiveData<List<AccumulateContentInfo>> {
        @Override
        protected void onActive() {
            load();
        }

        @Override
        protected void postValue(final List<AccumulateContentInfo> value) {
            super.postValue(value);
        }
    }
}

package com.ixvano.android.dpoint.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.MessageBoxItem;
import com.ixvano.android.dpoint.json.model.sub.MessageBoxList;
import com.ixvano.android.dpoint.json.model.sub.MessageData;
import com.ixvano.android.dpoint.manager.BaseManager;
import com.ixvano.android.dpoint.service.MessageCreateApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the message box list, made from the message box list the app holds
 * ({@link DocomoApplication#getMessageData()}); null while the app holds none. The rows are made
 * again on {@link #refresh()} and whenever a load of the list or a box creation ends.
 */
public class MessageBoxViewModel extends ViewModel {

    private final MutableLiveData<List<MessageBoxItem>> data = new MutableLiveData<>();
    /** The app the receivers are registered with. */
    private final DocomoApplication app = DocomoApplication.getInstance();

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refresh();
        }
    };

    /**
     * Listens for the ends of the loads and makes the rows.
     */
    public MessageBoxViewModel() {
        ContextCompat.registerReceiver(app, updateReceiver, new IntentFilter(BaseManager.ACTION_BASE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        app.registerLocalReceiver(updateReceiver, new IntentFilter(MessageCreateApiService.MESSAGE_RESULT_INTENT_ACTION));
        refresh();
    }

    /** @return the rows of the list */
    public LiveData<List<MessageBoxItem>> getData() {
        return data;
    }

    /**
     * Makes the rows again from the message box list the app holds (on the main thread).
     */
    public void refresh() {
        final MessageData messageData = app.getMessageData();
        if (messageData == null || messageData.getMessageBoxList() == null) {
            data.setValue(null);
            return;
        }
        final List<MessageBoxItem> items = new ArrayList<>();
        for (final MessageBoxList box : messageData.getMessageBoxList()) {
            if (box != null && box.isValid()) {
                items.add(new MessageBoxItem(box));
            }
        }
        data.setValue(items);
    }

    @Override
    protected void onCleared() {
        app.unregisterReceiver(updateReceiver);
        app.unregisterLocalReceiver(updateReceiver);
    }
}

/*
 * Screen that lists the SDK's stored messages from a database cursor. Setup waits for
 * onInitialized, which sets the layout, wires the back, settings and row-click handlers, and
 * attaches an adapter. Later resumes and message updates swap in a freshly queried cursor.
 */
package jp.quavalor.popinfo.sdk;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseList;

public class PopinfoList extends PopinfoBaseList {

    private ListView mListView;
    private Cursor mCursor;

    /**
     * Returns the cached view once setupDefaultWidgets has stored it. Before that, it looks up the
     * framework's list and empty IDs by name and attaches the empty view.
     */
    private ListView getPopinfoListView() {
        if (mListView != null) {
            return mListView;
        }

        ListView popinfoListView = (ListView) findViewById(getResources().getIdentifier("list", "id", "android"));

        popinfoListView.setEmptyView(findViewById(getResources().getIdentifier("empty", "id", "android")));

        return popinfoListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitialized(boolean initialized) {
        // The layout comes first so the lookups below find their views. The widgets come before
        // the adapter because setupDefaultListAdapter uses mListView.
        setContentView(R.layout.popinfo_list);
        setupDefaultWidgets();
        setupDefaultListAdapter();
        PopinfoUiUtils.clearNotification(this);
    }

    private void setupDefaultWidgets() {
        ImageButton getRidBtn = (ImageButton) findViewById(R.id.popinfo_imgbtn_back);
        getRidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopinfoUiUtils.goToMainActivity(PopinfoList.this);
            }
        });

        final ImageButton popinfoSettingsBtn = (ImageButton) findViewById(R.id.popinfo_imgbtn_settings);
        popinfoSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopinfoUiUtils.showPopinfoSettings(PopinfoList.this);
            }
        });
        mListView = getPopinfoListView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // id is the adapter's row ID, which a CursorAdapter takes from the cursor's _id
                // column.
                PopinfoUiUtils.showMessageView(PopinfoList.this, id);
            }
        });
    }

    private void setupDefaultListAdapter() {
        // List
        mCursor = PopinfoUtils.getPopinfoMessageCursor(this);
        PopinfoListAdapter listAdapter = new PopinfoListAdapter(this, mCursor);
        mListView.setAdapter(listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mListView is null until onInitialized has run, so a resume before that skips the
        // refresh.
        if (mListView != null) {
            refreshList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor handed to the adapter, since changeCursor already closed the
        // earlier ones.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected void onMessageUpdated() {
        refreshList();
    }

    private void refreshList() {
        mListView = getPopinfoListView();
        // CursorAdapter.changeCursor closes the previous cursor, so mCursor always refers to the
        // cursor the adapter currently holds.
        mCursor = PopinfoUtils.getPopinfoMessageCursor(this);
        ((CursorAdapter)mListView.getAdapter()).changeCursor(mCursor);
    }
}

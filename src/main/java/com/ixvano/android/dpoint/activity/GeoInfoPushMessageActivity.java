/*
 * Popinfo message screen that never displays anything itself. When the SDK hands over a message,
 * it converts it into an AnnouncementData marked as a remote geo push and starts MainActivity with
 * it. It uses the same extra key and a remote-push URI, which mirror the local-push launch intent.
 * It then finishes, so only MainActivity remains visible.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.net.Uri;

import com.ixvano.android.dpoint.GeoInfo.GeoInfoRemoteCallback;
import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.enumerate.DisplayType;
import com.ixvano.android.dpoint.enumerate.PushSource;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

/**
 * ポップイン メッセージ表示.
 */

public class GeoInfoPushMessageActivity extends PopinfoBaseMessageView {

    /**
     * Copies the message fields into the announcement. The display type is always WEBVIEW and the
     * source always GEO_REMOTE_PUSH, so MainActivity handles it like a local push except for the
     * source code.
     */
    private AnnouncementData createAnnouncementData(PopinfoMessage userMessage) {
        AnnouncementData data = new AnnouncementData();
        data.setId(Long.toString(userMessage.id));
        data.setTitle(userMessage.title);
        data.setSendTime(userMessage.sentTime);
        data.setIcon(userMessage.icon);
        data.setContent(userMessage.content);
        data.setContentType(userMessage.contentType);
        data.setUrl(userMessage.url);
        data.setDisplayType(DisplayType.WEBVIEW.getCode());
        data.setButtonText(getString(R.string.button_show_detail));
        data.setPushSource(PushSource.GEO_REMOTE_PUSH.getCode());
        return data;
    }

    private void launchMainWithMessage(PopinfoMessage userMessage) {
        Intent i = new Intent(this, MainActivity.class);

        AnnouncementData data = createAnnouncementData(userMessage);
        i.putExtra("AnnouncementContentsID", data);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(GeoInfoRemoteCallback.REMOTE_PUSH_SCHEME);
        builder.authority(GeoInfoRemoteCallback.REMOTE_PUSH_AUTHORITY);
        Uri uri = builder.build();
        i.setData(uri);
        startActivity(i);
    }

    @Override
    protected void onInitialized(PopinfoMessage userMessage) {
        // A null message starts nothing; the activity still finishes.
        if (userMessage != null) {
            launchMainWithMessage(userMessage);
        }
        finish();
    }
}

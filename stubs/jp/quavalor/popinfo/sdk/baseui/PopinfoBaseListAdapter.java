/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.TextView;

/** Base of the message list adapter: row style by read state and friendly times. */
public abstract class PopinfoBaseListAdapter extends CursorAdapter {

    protected PopinfoBaseListAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    private static int color(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? 0 : context.getColor(id);
    }

    protected final void setPopinfoListStyle(Context context, View view, TextView textViewTitle, boolean read) {
        view.setBackgroundColor(color(context, read ? "popinfo_list_row_read" : "popinfo_list_row_unread"));
        textViewTitle.setTextColor(color(context, read ? "popinfo_list_text_read_title" : "popinfo_list_text_unread_title"));
    }

    protected final String getFriendlyTime(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}

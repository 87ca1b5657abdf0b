/*
 * Cursor adapter for the message list rows. Each row gets its title, styled by the read flag, and
 * its sent time, which the base class turns into friendly text. Column values are looked up by
 * name from the constants below.
 */
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseListAdapter;

public class PopinfoListAdapter extends PopinfoBaseListAdapter {

    /**
     * Column names looked up in the message cursor.
     */
    private static final String SENT_TIME = "sent";
    private static final String ICON = "icon";
    private static final String READ = "read";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String URL = "url";
    private static final String SHOP = "shop";
    private static final String CONTENT_TYPE = "content_type";

    private final LayoutInflater mInflater;

    public PopinfoListAdapter(Context context, Cursor popinfoCursor) {
        super(context, popinfoCursor);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = mInflater.inflate(R.layout.popinfo_list_row, parent, false);
        bindView(row, context, cursor);
        return row;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // READ
        Long read = cursor.getLong(cursor.getColumnIndex(READ));

        // TITLE
        TextView titleText = (TextView) row.findViewById(R.id.popinfo_list_title);
        // The null checks let a row layout leave out the title view or the time view.
        if (titleText != null) {
            titleText.setText(cursor.getString(cursor.getColumnIndex(TITLE)));
            // Any non-zero read value counts as read when the title is styled.
            super.setPopinfoListStyle(context, row, titleText, read != 0);
        }

        // TIME
        TextView timeText = (TextView) row.findViewById(R.id.popinfo_list_time);
        if (timeText != null) {
            // The raw long from the sent column is passed to getFriendlyTime.
            long sentAt = cursor.getLong(cursor.getColumnIndex(SENT_TIME));
            timeText.setText(super.getFriendlyTime(context, sentAt));
        }
    }
}

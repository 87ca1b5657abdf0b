package spinner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import java.util.List;

/**
 * Makes a spinner's adapter of plain text items that reports which item the user picks from the
 * drop-down (a tap on it), so a selection set in code can be told from the user's.
 */
public final class SpinnerAdapterFactory {

    /** Told when the user taps an item of the drop-down. */
    public interface OnSelectListener {
        /**
         * @param position position of the tapped item
         */
        void onSelect(int position);
    }

    private SpinnerAdapterFactory() {
    }

    /**
     * @param context  any context
     * @param items    texts of the items
     * @param listener told of the user's taps on drop-down items
     * @return the adapter
     */
    public static SpinnerAdapter create(final Context context, final List<CharSequence> items,
                                        final OnSelectListener listener) {
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                final View view = super.getDropDownView(position, convertView, parent);
                view.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onSelect(position);
                    }
                    // The spinner still handles the tap and selects the item.
                    return false;
                });
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}

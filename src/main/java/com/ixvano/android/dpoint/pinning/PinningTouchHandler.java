package com.ixvano.android.dpoint.pinning;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pinning on a list: a long press on a row shows the row's large pin icon; a tap on that icon
 * selects the pin of the row (the listener toggles it). Any other tap, or {@link #clearPinning},
 * hides the icon again.
 */
public class PinningTouchHandler implements RecyclerView.OnItemTouchListener {

    /**
     * Told when a pin gesture starts on a row.
     */
    public interface OnPinningStartListener {
        /**
         * @param index adapter position of the row
         */
        void onPinningStart(int index);
    }

    /**
     * Told when the large pin icon of a row is tapped.
     */
    public interface OnPinningSelectedListener {
        /**
         * @param previousIndex adapter position of the row the gesture started on
         * @param index         adapter position of the tapped row
         * @param recyclerView  the list
         */
        void onPinningSelected(int previousIndex, int index, @NonNull RecyclerView recyclerView);
    }

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private OnPinningStartListener startListener;
    private OnPinningSelectedListener selectedListener;
    private int largeIconContainerId = View.NO_ID;
    private int largeIconOnId = View.NO_ID;
    private int largeIconOffId = View.NO_ID;
    private int rootId = View.NO_ID;
    private int selectableIconId = View.NO_ID;
    private int pinningIndex = RecyclerView.NO_POSITION;
    private boolean consumed;

    /**
     * @param activity     the screen of the list
     * @param recyclerView the list
     */
    public PinningTouchHandler(@NonNull final Activity activity, @NonNull final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(@NonNull final MotionEvent e) {
                startPinning(e);
            }

            @Override
            public boolean onSingleTapUp(@NonNull final MotionEvent e) {
                consumed = selectPinning(e);
                return consumed;
            }
        });
    }

    /** @param listener told when a pin gesture starts */
    public void setOnPinningStartListener(@Nullable final OnPinningStartListener listener) {
        startListener = listener;
    }

    /**
     * @param containerId id of the large pin icon's container in a row
     * @param onId        id of the "pin" image in it
     * @param offId       id of the "unpin" image in it
     */
    public void setLargeIconIds(final int containerId, final int onId, final int offId) {
        largeIconContainerId = containerId;
        largeIconOnId = onId;
        largeIconOffId = offId;
    }

    /**
     * @param rootId      id of a row's root view
     * @param largeIconId id of the view in the row a tap on which selects the pin
     * @param listener    told when the pin is selected
     */
    public void setOnPinningSelectedListener(final int rootId, final int largeIconId,
                                             @Nullable final OnPinningSelectedListener listener) {
        this.rootId = rootId;
        this.selectableIconId = largeIconId;
        this.selectedListener = listener;
    }

    /**
     * Hides the large pin icons and ends the gesture.
     *
     * @param except a row whose icon stays, or null for none
     */
    public void clearPinning(@Nullable final View except) {
        pinningIndex = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == except) {
                continue;
            }
            final View container = child.findViewById(largeIconContainerId);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull final MotionEvent e) {
        consumed = false;
        gestureDetector.onTouchEvent(e);
        return consumed;
    }

    @Override
    public void onTouchEvent(@NonNull final RecyclerView rv, @NonNull final MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }

    private void startPinning(final MotionEvent e) {
        final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        final int index = recyclerView.getChildAdapterPosition(child);
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        clearPinning(child);
        final View container = child.findViewById(largeIconContainerId);
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        pinningIndex = index;
        if (startListener != null) {
            startListener.onPinningStart(index);
        }
    }

    /**
     * @return whether the tap hit the shown large pin icon (and selected the pin)
     */
    private boolean selectPinning(final MotionEvent e) {
        if (pinningIndex == RecyclerView.NO_POSITION) {
            return false;
        }
        final int previousIndex = pinningIndex;
        final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        final View root = child == null ? null : child.findViewById(rootId);
        final View icon = root == null ? null : root.findViewById(selectableIconId);
        if (icon == null || icon.getVisibility() != View.VISIBLE || !contains(icon, e)) {
            clearPinning(null);
            return false;
        }
        final int index = recyclerView.getChildAdapterPosition(child);
        swapVisibility(icon.findViewById(largeIconOnId), icon.findViewById(largeIconOffId));
        clearPinning(null);
        if (index != RecyclerView.NO_POSITION && selectedListener != null) {
            selectedListener.onPinningSelected(previousIndex, index, recyclerView);
        }
        return true;
    }

    private static boolean contains(final View view, final MotionEvent e) {
        final Rect rect = new Rect();
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    private static void swapVisibility(@Nullable final View on, @Nullable final View off) {
        if (on == null || off == null) {
            return;
        }
        final int onVisibility = on.getVisibility();
        on.setVisibility(off.getVisibility());
        off.setVisibility(onVisibility);
    }
}

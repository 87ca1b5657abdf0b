/*
 * A tab item showing an icon and a label that, when its selection changes, animates a filled
 * circle in the theme colour growing out of or shrinking into the icon's centre. setSelected
 * detects a real change and hands it to updateSelection, which creates a new ValueAnimator each
 * time; every frame invalidates the view and onDraw draws the circle scaled by the animated
 * fraction. onDraw also switches the label's selected style when that fraction crosses one half,
 * so the label changes midway. The theme colour is shared by the label and the circle's paint and
 * is kept across state save and restore.
 */
package com.ixvano.android.dpoint.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.theme.dress.DressTabInfo;
import com.ixvano.android.dpoint.util.DisplayUtils;

public class TabItemView extends FrameLayout {

    private ImageView icon;
    private TextView nameText;
    private Paint paint;
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;
    private int themeColor;
    /**
     * When false, no new animation starts on selection changes and no circle is drawn.
     */
    private boolean canDraw = true;
    /**
     * Null until the first real selection change; while null, onDraw adds nothing.
     */
    private ValueAnimator animator = null;


    /**
     * Carries only the theme colour beyond the superclass state; the parcel constructor must read
     * in the same order writeToParcel writes.
     */
    static class TabItemSavedState extends BaseSavedState {
        int savedColor;

        public TabItemSavedState(Parcel source) {
            super(source);
            savedColor = source.readInt();
        }

        public TabItemSavedState(Parcelable savedState) {
            super(savedState);
        }


        public static final Creator<TabItemSavedState> CREATOR = new Creator<TabItemSavedState>() {
            @Override
            public TabItemSavedState createFromParcel(Parcel source) {
                return new TabItemSavedState(source);
            }

            @Override
            public TabItemSavedState[] newArray(int size) {
                return new TabItemSavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedColor);
        }
    }


    public TabItemView(Context context) {
        super(context);
        initView();


    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, this, true);
        icon = (ImageView) root.findViewById(R.id.iv_tab_icon);
        nameText = (TextView) root.findViewById(R.id.tv_tab_name);
        paint = new Paint();
        // FrameLayout skips onDraw by default; clearing this flag lets the circle drawing in
        // onDraw run.
        setWillNotDraw(false);


    }

    private ValueAnimator createAnimator() {
        // The value runs from 0 to 1 and onDraw uses it directly as the circle's scale and as the
        // label's switch point.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setStartDelay(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                invalidate();
            }
        });

        return animator;
    }

    /**
     * Expanding plays forward from 0 to 1 over 500 ms.
     */
    private void startExpandAnimation() {
        animator.setDuration(500);
        animator.start();
    }

    /**
     * reverse on a fresh animator plays from 1 back to 0, here over 300 ms, so the circle starts
     * full and shrinks.
     */
    private void reverseAnimation() {
        animator.setDuration(300);
        animator.reverse();
    }

    public void updateSelection(boolean isSelected, boolean changed) {

        // A new animator replaces the field on every real change, and onDraw follows only the
        // newest one.
        if (canDraw && changed ) {
            animator = createAnimator();

            if (isSelected) {
                startExpandAnimation();
            } else {
                reverseAnimation();
            }

        }

        // The label is styled at once, but onDraw then overrides it from the animated value:
        // expanding from 0 it flips back to unselected until the value passes 0.5, shrinking from
        // 1 it stays selected until the value falls to 0.5.
        setTextSelected(isSelected);

        icon.setSelected(isSelected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are looked up again on attach because onDetachedFromWindow clears them.
        icon = (ImageView) findViewById(R.id.iv_tab_icon);
        nameText = (TextView) findViewById(R.id.tv_tab_name);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the view is attached again, setText and setImageResource do nothing.
        icon = null;
        nameText = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animator != null) {
            // The radius is 38 dp times the animated value, halved, so the circle peaks at 19 dp;
            // a value of 0.5 gives 9.5 dp.
            if (canDraw)
                canvas.drawCircle(centerX, centerY, radius * (float) animator.getAnimatedValue() / 2, paint);
            // Strictly greater, so exactly 0.5 counts as not over; the label is restyled only when
            // its selected flag disagrees, not on every frame.
            boolean isHalfOver = (float) animator.getAnimatedValue() > 0.5;
            if (isHalfOver != nameText.isSelected()) {
                setTextSelected(!nameText.isSelected());
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre is measured once, at the first layout, as the icon's centre in this view's
        // coordinates: parent offset plus icon offset plus half the icon's size. Later layouts
        // keep those values.
        if (centerX == 0 && centerY == 0) {
            centerX = ((View) icon.getParent()).getX() + icon.getX() + icon.getWidth() / 2F;
            centerY = ((View) icon.getParent()).getY() + icon.getY() + icon.getHeight() / 2F;
        }

        if (radius == 0) {
            // Stored in pixels for the current display density.
            radius = DisplayUtils.dpToPx(getContext(), 38F);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type is passed to the superclass unchanged.
        if (state instanceof TabItemView.TabItemSavedState) {
            TabItemView.TabItemSavedState savedState = (TabItemView.TabItemSavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            themeColor = savedState.savedColor;
            // setThemeColor also updates the paint, so the restored colour reaches the next circle
            // and the selected label.
            setThemeColor(themeColor);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The framework saves and restores this only for views with an id; setDressTabInfo assigns
        // one.
        Parcelable savedState = super.onSaveInstanceState();

        TabItemSavedState tabSavedState = new TabItemSavedState(savedState);
        tabSavedState.savedColor = themeColor;

        return tabSavedState;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setDressTabInfo(DressTabInfo dressTabInfo) {
        // Assigning the id also gives the saved theme colour an id to be restored under.
        setId(dressTabInfo.getTabId());
        // The colour is resolved from its resource here, before selection styling reads it.
        setThemeColor(ContextCompat.getColor(getContext(), dressTabInfo.getThemeColorResId()));
        setText(dressTabInfo.getTextResId());
        setImageResource(dressTabInfo.getImageResId());
        setCanDraw(dressTabInfo.canDraw());

    }

    public void setImageResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }

    }

    @Override
    public void setSelected(boolean selected) {
        // Compared before super.setSelected changes the state; reselecting an already selected tab
        // restyles the label but starts no animation.
        boolean changed = isSelected() != selected;
        super.setSelected(selected);
        updateSelection(selected, changed);
    }

    public void setText(int resId) {
        if (nameText != null) {
            nameText.setText(resId);
        }

    }

    protected void setTextSelected(boolean selected) {
        // onDraw compares the animation against this selected flag, so the flag must change
        // together with the style.
        nameText.setSelected(selected);
        if (selected) {
            nameText.setTextColor(this.themeColor);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_tab_selected));
        } else {
            nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_tabNormal));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_tab_normal));
        }
    }

    public void setThemeColor(int color) {
        this.themeColor = color;
        paint.setColor(color);
    }

}

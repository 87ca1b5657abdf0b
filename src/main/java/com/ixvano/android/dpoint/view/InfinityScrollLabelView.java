/*
 * Fills a label row for infinity-scroll cards with as many labels as fit its width. setLabels
 * inflates one hidden label per model, with its text and colors. A one-shot pre-draw listener then
 * measures each label, shows those that still fit in the remaining width, hides the rest, and
 * drops the right margin of the last shown label. With no labels, V001, V101 and H201 get one
 * invisible placeholder label, while V301 hides the whole view.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.InfinityScrollContentJsonModel;

import java.util.List;

import source.ContentSource;

/**
 * 無限スクロールラベルエリアView.
 *
 */

public class InfinityScrollLabelView extends LinearLayout {

    /**
     * The margin between labels depends on the card type, and other types get 0.
     */
    private int getLabelMargin(ContentSource.CardType cardType) {
        switch (cardType) {
            case V001:
                return (int) getResources().getDimension(R.dimen.infinity_scroll_contents_margin_between_labels_v001);
            case V101:
            case H201:
            case V301:
                return (int) getResources().getDimension(R.dimen.infinity_scroll_contents_margin_between_labels_v101);
            default:
                return 0;
        }
    }

    public void setLabels(List<InfinityScrollContentJsonModel.Layout.Label> labels, ContentSource.CardType cardType) {
        clearLabels();
        // Made visible again on each call, undoing an earlier GONE from the V301 case.
        this.setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (CollectionUtils.isEmpty(labels)) {
            if (cardType == ContentSource.CardType.V001) {
                TextView label = (TextView) inflater.inflate(R.layout.item_infinity_scroll_label, this, false);
                // INVISIBLE keeps the label's space, so the row keeps the height of one label.
                label.setVisibility(INVISIBLE);
                this.addView(label);
                return;
            }
            else if (cardType == ContentSource.CardType.V101) {
                TextView label = (TextView) inflater.inflate(R.layout.item_infinity_scroll_label, this, false);
                label.setVisibility(INVISIBLE);
                this.addView(label);
                return;
            }
            else if (cardType == ContentSource.CardType.H201) {
                TextView label = (TextView) inflater.inflate(R.layout.item_infinity_scroll_label, this, false);
                label.setVisibility(INVISIBLE);
                this.addView(label);
                return;
            }
            else if (cardType == ContentSource.CardType.V301) {
                this.setVisibility(GONE);
                return;
            }

        }

        int labelMargin = getLabelMargin(cardType);

        for (InfinityScrollContentJsonModel.Layout.Label label : labels) {
            TextView labelView = (TextView) inflater.inflate(R.layout.item_infinity_scroll_label, this, false);
            labelView.setText(label.getLabel());
            ((GradientDrawable)labelView.getBackground()).setColor(label.getBgColorCode());
            labelView.setTextColor(label.getFgColorCode());
            LayoutParams layoutParams = (LayoutParams) labelView.getLayoutParams();
            layoutParams.rightMargin = labelMargin;
            labelView.setLayoutParams(layoutParams);
            // Each label stays hidden until the pre-draw pass decides whether it fits.
            labelView.setVisibility(INVISIBLE);
            this.addView(labelView);
        }

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the listener runs once for this call.
                getViewTreeObserver().removeOnPreDrawListener(this);

                // The budget starts at width plus one margin because each child's cost includes
                // its right margin, and the last shown label loses that margin. With width 300,
                // margin 8 and labels 100, 150, 60 and 30 wide, the budget goes 308 → 200 → 42.
                // The 60 label, costing 68, is GONE, while the 30 label, costing 38, still fits.
                for (int i = 0, remainingWidth = getWidth() + labelMargin;
                     i < getChildCount(); i++) {

                    View childView = getChildAt(i);
                    // UNSPECIFIED gives each label its natural width, whatever the parent's size.
                    childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int childWidth = childView.getMeasuredWidth();
                    LayoutParams childLayoutParams =
                            (LayoutParams) childView.getLayoutParams();
                    childWidth += childLayoutParams.rightMargin;
                    childView.setLayoutParams(childLayoutParams);

                    if (remainingWidth >= childWidth) {
                        remainingWidth -= childWidth;
                        childView.setVisibility(VISIBLE);
                    } else {
                        childView.setVisibility(GONE);
                    }
                }

                boolean hasVisibleLabel = false;
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() == VISIBLE) {
                        LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();
                        // Only the last visible label loses its right margin, so the row ends
                        // flush with its last shown label.
                        childLayoutParams.rightMargin = 0;
                        hasVisibleLabel = true;
                        break;
                    }
                }

                // When no label fits, an invisible placeholder keeps the row's height.
                if (!hasVisibleLabel) {
                    TextView label = (TextView) inflater.inflate(R.layout.item_infinity_scroll_label, InfinityScrollLabelView.this, false);
                    label.setVisibility(INVISIBLE);
                    InfinityScrollLabelView.this.addView(label);
                }

                // Returning true lets this frame draw.
                return true;
            }
        });

    }

    public InfinityScrollLabelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void clearLabels() {
        // Clears the labels and any placeholder from an earlier call.
        removeAllViews();
    }
}

package com.ixvano.android.dpoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpoint.fragment.ProductDetailFragment;

/**
 * One benefit row of a store detail tab: title, detail, unit, description, icon and notice. Each
 * variant inflates its own layout and hands out its views; links in the description and the
 * notice go to the fragment that shows the row.
 */
@SuppressLint("ViewConstructor")
public abstract class BenefitItemView extends FrameLayout {

    /** The fragment that shows this row and opens its links. */
    private final ProductDetailFragment fragment;

    BenefitItemView(final ProductDetailFragment fragment, final Context context, final int layoutId) {
        super(context);
        this.fragment = fragment;
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    abstract TextView getTitleText(ViewGroup parent);

    abstract TextView getDetailText(ViewGroup parent);

    abstract TextView getUnitText(ViewGroup parent);

    /** @return the description view, or null when the layout has none */
    abstract HyperLinkedTextView getDescriptionText(ViewGroup parent);

    abstract ImageView getIconView(ViewGroup parent);

    abstract HyperLinkedTextView getNoticeText(ViewGroup parent);

    /**
     * Shows a benefit. Empty texts hide their views; an icon of 0 hides the icon.
     *
     * @param title       the benefit's title
     * @param detail      the benefit's rate, e.g. "100円(税込)につき1ポイント"
     * @param unit        the unit text
     * @param description the description (HTML with links)
     * @param iconResId   the icon, or 0
     * @param notice      the notice (HTML with links)
     */
    public void setBenefit(final String title, final String detail, final String unit,
                           final String description, final int iconResId, final String notice) {
        setText(getTitleText(this), title);
        setText(getDetailText(this), detail);
        setText(getUnitText(this), unit);
        setLinkedText(getDescriptionText(this), description);
        setLinkedText(getNoticeText(this), notice);
        final ImageView icon = getIconView(this);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private static void setText(final TextView view, final String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setLinkedText(final HyperLinkedTextView view, final String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setLinkedText(text, (url, linkParameter) -> fragment.onLinkClick(url));
    }
}

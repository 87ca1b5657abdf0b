/*
 * Supplies the child views of the item_benefits_plus_item layout to BenefitItemView, which is
 * built with a fragment, a context and that layout id. Each override looks up one child of the
 * given parent by its id. The unit text comes from the detail-link view, and the icon comes from a
 * view whose id begins with tv_.
 */
package com.ixvano.android.dpoint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.fragment.ProductDetailFragment;

/**
 * The lint warning is suppressed because the only constructor takes a fragment, so this view is
 * not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class StoreDetailAccumulateBenefitItemView extends BenefitItemView {

	public StoreDetailAccumulateBenefitItemView(final ProductDetailFragment fragment, final Context context) {
		super(fragment, context, R.layout.item_benefits_plus_item);
	}

	@Override
	TextView getTitleText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_title);
	}

	@Override
	TextView getDetailText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_detail);
	}

	@Override
	TextView getUnitText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_detail_link);
	}

	@Override
	HyperLinkedTextView getDescriptionText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_description);
	}

	@Override
	ImageView getIconView(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_icon);
	}

	@Override
	HyperLinkedTextView getNoticeText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_plus_notice);
	}
}

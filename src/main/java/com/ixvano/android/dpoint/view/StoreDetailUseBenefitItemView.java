/*
 * Supplies the child views of the item_benefits_use layout to BenefitItemView, with each override
 * finding one child of the given parent by its id. Unlike the accumulate variant, this layout has
 * a separate unit view and no description view, so getDescriptionText hands BenefitItemView a
 * null.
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
public class StoreDetailUseBenefitItemView extends BenefitItemView {

	public StoreDetailUseBenefitItemView(final ProductDetailFragment fragment, final Context context) {
		super(fragment, context, R.layout.item_benefits_use);
	}

	@Override
	TextView getTitleText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_title);
	}

	@Override
	TextView getDetailText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_detail);
	}

	@Override
	TextView getUnitText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_unit);
	}

	@Override
	HyperLinkedTextView getDescriptionText(final ViewGroup parent) {
		// 説明文のViewは持たないのでnullを返す
		return null;
	}

	@Override
	ImageView getIconView(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_icon);
	}

	@Override
	HyperLinkedTextView getNoticeText(final ViewGroup parent) {
		return parent.findViewById(R.id.tv_benefits_notice);
	}
}

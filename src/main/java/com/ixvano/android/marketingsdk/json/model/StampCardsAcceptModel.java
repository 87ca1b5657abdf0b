package com.ixvano.android.marketingsdk.json.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Stamp accept model.
 */
public class StampCardsAcceptModel extends StampBaseModel {

	/**
	 * Stamp card list info.
	 */
	@SerializedName("stampCards")
	private List<StampCards> mStampCards;

	/**
	 * The simple constructor.
	 */
	public StampCardsAcceptModel() {
		super();
		// Starts with an empty list, so getStampCards returns non-null until setStampCards(null)
		// is called.
		this.setStampCards(new ArrayList<StampCards>());
	}

	/**
	 * Gets stampCards list.
	 *
	 * @return the stampCards list.
	 */
	public List<StampCards> getStampCards() {
		return mStampCards;
	}

	/**
	 *  Sets stampCards.
	 *
	 * @param stampCards the stampCards.
	 */
	public void setStampCards(List<StampCards> stampCards) {
		// Replaces the list reference without copying; null is stored as given.
		this.mStampCards = stampCards;
	}
}

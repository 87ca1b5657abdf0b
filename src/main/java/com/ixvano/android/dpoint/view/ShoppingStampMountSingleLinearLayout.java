/*
 * Shows all stamps in this one LinearLayout by passing the layout itself as the only row.
 * setStampViews therefore sees a single row, and because fixedId is false, stamps that are not
 * shown collapse with GONE.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;

import java.util.ArrayList;
import java.util.List;

public class ShoppingStampMountSingleLinearLayout extends ShoppingStampMountBaseLinearLayout {
	public ShoppingStampMountSingleLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViews(@NonNull final MissionWeldeTorData data) {
		List<LinearLayout> linearLayoutList = new ArrayList<>();
		linearLayoutList.add(this);
		setStampViews(data, linearLayoutList, false);
	}
}

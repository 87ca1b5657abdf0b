/*
 * Subclass of FreeHeightPicassoView whose only override, setMaxHeight, just delegates to the
 * parent, so it behaves as that parent does.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

public class AnnouncementDetailPicassoView extends FreeHeightPicassoView {

    private static final String LOG_TAG = "dpoint " + AnnouncementDetailPicassoView.class.getSimpleName();

    public AnnouncementDetailPicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
    }

}

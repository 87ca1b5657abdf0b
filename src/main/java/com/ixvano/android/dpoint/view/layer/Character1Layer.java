package com.ixvano.android.dpoint.view.layer;

import android.content.res.Resources;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * Character 1 of TopPoincoView: left of the centre, vertically centred; in the NORMAL mode it
 * sinks 40dp into the circle, in the other modes it stands at its place.
 */
public class Character1Layer extends InvalidateHost {

    @Override
    protected void place(final int width, final int height) {
        if (getBitmap() == null) {
            return;
        }
        final float gap = 8 * Resources.getSystem().getDisplayMetrics().density;
        left = width / 2f - getBitmap().getWidth() - gap;
        top = (height - getBitmap().getHeight()) / 2f;
    }

    @Override
    public void transition(final TopPoincoView.Mode mode, final boolean enableAnime) {
        final float sink = 40 * Resources.getSystem().getDisplayMetrics().density;
        animateTo(1f, mode == TopPoincoView.Mode.NORMAL ? sink : 0f, enableAnime);
    }
}

package com.ixvano.android.dpoint.view.layer;

import android.content.res.Resources;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * The cloud of TopPoincoView: centred, 145dp from the top (its tap area in the START and SPECIAL
 * modes); it fades out in the NORMAL mode.
 */
public class CloudLayer extends InvalidateHost {

    @Override
    protected void place(final int width, final int height) {
        super.place(width, height);
        top = 145 * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void transition(final TopPoincoView.Mode mode, final boolean enableAnime) {
        animateTo(mode == TopPoincoView.Mode.NORMAL ? 0f : 1f, 0f, enableAnime);
    }
}

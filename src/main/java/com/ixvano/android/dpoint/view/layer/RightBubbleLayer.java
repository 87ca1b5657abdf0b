package com.ixvano.android.dpoint.view.layer;

/**
 * The speech bubble on the right of TopPoincoView.
 */
public class RightBubbleLayer extends BubbleLayer {

    @Override
    boolean isRight() {
        return true;
    }
}

package com.ixvano.android.dpoint.view.layer;

/**
 * The mask over the top area (drawn outside the clip circle) of TopPoincoView: drawn as the
 * {@link BackgroundLayer} is, its bitmap stretched over the whole canvas, the same in every mode.
 */
public class MaskLayer extends BackgroundLayer {
}

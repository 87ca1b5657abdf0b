package com.ixvano.android.dpoint.view.layer;

/**
 * The bar at the top of TopPoincoView: centred at the top edge, the same in every mode.
 */
public class TopBarLayer extends InvalidateHost {
}

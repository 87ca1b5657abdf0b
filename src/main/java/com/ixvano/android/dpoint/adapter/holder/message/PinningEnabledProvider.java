package com.ixvano.android.dpoint.adapter.holder.message;

/**
 * Says whether a tap on a message box row may act: false once right after a pin gesture started
 * on the row, so the tap that ends the gesture opens nothing.
 */
public interface PinningEnabledProvider {

    /**
     * Reads the flag and sets it back to true.
     *
     * @return whether the tap may act
     */
    boolean consumePinningEnabled();
}

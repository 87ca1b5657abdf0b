package com.ixvano.android.dpoint.analytics;

/**
 * How a modal screen was reached, sent as the "ModalTransition" attribute of its measurement.
 */
public enum ModalTransitionType {
    FORCED("Forced"),
    NOTIFICATION("Notification");

    private final String value;

    ModalTransitionType(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }
}

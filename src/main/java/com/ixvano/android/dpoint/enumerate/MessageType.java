package com.ixvano.android.dpoint.enumerate;

/**
 * Type of a message in a message box ({@code message_type}).
 */
public enum MessageType {
    /** normal message */
    MESSAGE_TYPE_NORMAL("1"),
    /** point-back notice */
    MESSAGE_TYPE_POINT_BACK("2"),
    /** receipt */
    MESSAGE_TYPE_RECEIPT("3");

    private final String value;

    MessageType(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static MessageType of(final String value) {
        if (value == null) {
            return null;
        }
        for (final MessageType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}

package constant;

/**
 * Which page the SDK's setting web screen ({@code SettingWebViewActivity}) opens; passed in intents
 * as {@link #getValue()}.
 */
public enum WebViewStartMode {
    /** The card registration. */
    WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL(0),
    /** The card registration with its guide (registering a real card). */
    WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE(1),
    /** The point information display setting. */
    WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING(2),
    /** The point details. */
    WEB_VIEW_START_MODE_POINT_DETAILS(3),
    /** The confirmation of the real-card check. */
    WEB_VIEW_START_MODE_REALITY_CHECK_CONFIRM(4),
    /** A contents page. */
    WEB_VIEW_CONTENTS(5);

    private final int value;

    WebViewStartMode(int value) {
        this.value = value;
    }

    /** @return the value passed in intents */
    public int getValue() {
        return value;
    }

    /** @return the mode used when none is given */
    public static WebViewStartMode getDefault() {
        return WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching mode, or {@link #getDefault()}
     */
    public static WebViewStartMode fromValue(int value) {
        for (WebViewStartMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return getDefault();
    }
}

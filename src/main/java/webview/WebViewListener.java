package webview;

/**
 * Hears an SDK web page ({@code screen.BaseTabFragment}): its URL changes and the requests the page
 * makes through the SDK's scheme.
 */
public interface WebViewListener {
    /**
     * @param url the page's new URL
     */
    void onUrlChanged(String url);

    /** The page asks to close the screen. */
    void onCloseRequested();

    /** The page says the screen may close without asking. */
    void onFinishRequested();

    /** The page says the card is registered. */
    void onCardRegistered();
}

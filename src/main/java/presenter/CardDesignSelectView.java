package presenter;

/**
 * The card design screen as its fragments see it.
 */
public interface CardDesignSelectView {
    /**
     * A design was picked from the list.
     *
     * @param thumbnail the picked design
     */
    void onDesignSelected(String thumbnail);

    /** The chosen design was saved: the notice is shown. */
    void showNoticeDialog();

    /**
     * The designs of the store cannot be used.
     *
     * @param storeName the store's name
     */
    void showErrorDialog(String storeName);

    /** The design was left as it was: the cancel notice is shown. */
    void showCancelDialog();
}

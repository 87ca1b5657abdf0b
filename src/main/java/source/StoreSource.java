package source;

/**
 * Store side of a stage celebration / rank modal: the page the modal belongs to.
 */
public interface StoreSource {
    /**
     * @return id of the page showing the modal
     */
    String getPageId();
}

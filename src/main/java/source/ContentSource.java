package source;

/**
 * A card of the infinity-scroll contents list: its source block and the layout it is drawn with.
 */
public interface ContentSource {

    /**
     * Card layouts of the infinity-scroll contents (vertical V001/V101/V301, horizontal H201).
     */
    enum CardType {
        V001,
        V101,
        H201,
        V301
    }

    /**
     * @return id of the source block the card came from (sent with its impressions)
     */
    String getSourceId();

    /**
     * @return the card's layout
     */
    CardType getCardType();
}

package tracking;

import com.ixvano.android.dpoint.data.CustomParameterData;
import com.ixvano.android.dpoint.data.TargetRecommendContentBlockParentBlockHomeData;

import source.ContentSource;

/**
 * What an impression of an infinity-scroll card tells about where it was shown: the home parent
 * block and the source block of the card (sent with every card), and the card's layout (sent only
 * for text cards, image banners have none).
 */
public class ImpressionInfo {

    private final String blockId;
    private final String sourceId;
    private final ContentSource.CardType cardType;

    /**
     * @param parent the home parent block the card is shown in
     * @param data   the card
     */
    public ImpressionInfo(final TargetRecommendContentBlockParentBlockHomeData parent, final ContentSource data) {
        this.blockId = parent.getBlockId();
        this.sourceId = data.getSourceId();
        this.cardType = data.getCardType();
    }

    /**
     * @return the parent block id ({@code cd_ISBlockID})
     */
    public CustomParameterData getCommonParameter() {
        return new CustomParameterData("cd_ISBlockID", blockId);
    }

    /**
     * @return the source block id of the card ({@code cd_ISSourceID})
     */
    public CustomParameterData getCommonDetailParameter() {
        return new CustomParameterData("cd_ISSourceID", sourceId);
    }

    /**
     * @return the card layout, e.g. V001 ({@code cd_ISCardType}), empty when unknown
     */
    public CustomParameterData getNonBannerParameter() {
        return new CustomParameterData("cd_ISCardType", cardType == null ? "" : cardType.name());
    }

    /**
     * @return the direction of the card layout, "vertical" for V cards and "horizontal" for H
     * cards ({@code cd_ISCardDirection}), empty when unknown
     */
    public CustomParameterData getNonBannerDetailParameter() {
        final String direction;
        if (cardType == null) {
            direction = "";
        } else {
            direction = cardType.name().startsWith("H") ? "horizontal" : "vertical";
        }
        return new CustomParameterData("cd_ISCardDirection", direction);
    }

    /**
     * @return true for an image banner (a card without a layout), whose impression carries no
     * card parameters
     */
    public boolean isImageBanner() {
        return cardType == null;
    }
}

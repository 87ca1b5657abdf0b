package model;

import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.data.CustomParameterData;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended content shown in a list, with what its impression is counted under: the list
 * category, the target, the source block and the content id.
 */
public class TargetImpressionData {

    private final String categoryId;
    private final String targetId;
    private final String sourceId;
    private final String contentsId;

    /**
     * @param categoryId the list category
     * @param targetId   the target's id
     * @param sourceId   the source block's id ("" when unknown)
     * @param contentsId the content id
     */
    public TargetImpressionData(final String categoryId, final String targetId, final String sourceId,
                                final String contentsId) {
        this.categoryId = categoryId;
        this.targetId = targetId;
        this.sourceId = sourceId;
        this.contentsId = contentsId;
    }

    /** @return the list category */
    public String getCategoryId() {
        return categoryId;
    }

    /** @return the target's id */
    public String getTargetId() {
        return targetId;
    }

    /** @return the source block's id */
    public String getSourceId() {
        return sourceId;
    }

    /** @return the content id */
    public String getContentsId() {
        return contentsId;
    }

    /**
     * @return the "event_impression" event of this content (screen = category, label = source block)
     */
    public FireBaseAnalyticsInfo createImpression() {
        final List<CustomParameterData> parameters = new ArrayList<>();
        parameters.add(new CustomParameterData("current_screen_name", categoryId));
        parameters.add(new CustomParameterData("event_label", sourceId));
        parameters.add(new CustomParameterData("ContentsId", contentsId));
        return new FireBaseAnalyticsInfo("event_impression", parameters);
    }
}

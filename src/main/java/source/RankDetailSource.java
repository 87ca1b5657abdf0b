package source;

/**
 * Contents of a rank promotion modal.
 */
public interface RankDetailSource {
    String getRankName();

    String getRankValue();

    String getRankDetail();

    String getRankSub();

    String getContentsId();

    String getExtraInfo();

    String getCurrentRank();

    String getNextRank();
}

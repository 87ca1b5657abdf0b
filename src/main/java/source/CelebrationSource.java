package source;

/**
 * Contents of a rank-fixed (celebration) modal.
 */
public interface CelebrationSource {
    String getRankName();

    String getRankValue();

    String getRankDetail();

    String getRankSub();

    String getContentsId();

    String getCurrentRank();

    String getPreviousRank();
}

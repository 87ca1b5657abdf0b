package sydador;

import app.sydador.ad.R;

/**
 * Layouts of the ad placements; each layout's root is an ALXBannerAdView.
 */
public final class SydadorLayoutIds {
    private SydadorLayoutIds() {
    }

    /** ホームパネルゾーン(大枠) */
    public static int homeBrandPanel = R.layout.sydador_home_brand_panel;
    /** ミッション一覧画面用の通常枠 */
    public static int normalMissionList = R.layout.sydador_normal_mission_list;
    /** お知らせ・ミッション一覧画面用のメイン枠 */
    public static int messageListCampaign = R.layout.sydador_message_list_campaign;
    /** お知らせ一覧下部のバナー */
    public static int messageListBottom = R.layout.sydador_message_list_bottom;
    /** タイル「alloxエリア」 */
    public static int sydadorArea = R.layout.sydador_area;
}

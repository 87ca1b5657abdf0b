/*
 * Flattens the results of the build, carrier, display, IFA, audio and network providers into one
 * read-only device record, with osType fixed to android. Scalar fields are read from their sources
 * once, when the object is built. toString renders the record as a multi-line text dump.
 */
package jp.obvanex.sdk.android.v2.device

/**
 * 端末情報
 */
internal class Device(
    build: IBuild,
    carrier: Array<ICarrier>,
    display: IDisplay,
    ifa: String,
    audio: Array<IAudio>,
    network: NetworkConnectionType
) {
    /** 端末名 */
    val deviceName: String = build.deviceName

    /** デバイスのブランド */
    val deviceBrand: String = build.deviceBrand

    /** OSのバージョン情報 */
    val osVersion: String = build.osVersion

    /** ISOのlanguageコード */
    val language: String = build.language

    /**
     * google play サービスのみよりアクセスが可能な情報.
     * ユーザーがオプトアウトを設定している場合は空文字.
     */
    val ifa: String = ifa

    /**
     * toString prints only carriers[0]; CarrierProvider supplies exactly one entry.
     */
    val carriers: Array<ICarrier> = carrier

    /** 画面のピクセル数. Width */
    val displayWidth: Int = display.displayWidth
    /** 画面のピクセル数. Height */
    val displayHeight: Int = display.displayHeight
    /** 論理密度による画面の解像度。例えば、デフォルトの密度の「1」から、「1.50」は、縦方向と横方向の両方で1つの論理ピクセルの50％の拡大に対応します。 */
    val displayResolution: Float = display.displayResolution

    /**
     * Each entry's value is an output device type code held as text.
     */
    val audios: Array<IAudio> = audio

    /**
     * 現在の接続状況
     */
    val networkConnectionType: NetworkConnectionType = network

    /** OSの種類 */
    val osType: OsType = OsType.android

    /**
     * Needs a non-empty carrier array because it reads carriers[0]. Audio values are joined with
     * commas, for example "2,8".
     */
    override fun toString(): String {
        return "DEVICE \n" +
                "\n" +
                "deviceBrand='$deviceBrand'\n" +
                "osVersion=$osVersion\n" +
                "language=$language\n" +
                "ifa=$ifa\n" +
                "carrierName=${carriers[0]?.carrierName}\n" +
                "mcc=${carriers[0]?.mcc}\n" +
                "mnc=${carriers[0]?.mnc}\n" +
                "displayWidth=$displayWidth\n" +
                "displayHeight=$displayHeight\n" +
                "displayResolution=$displayResolution\n" +
                "audioPorts=${this.audios.joinToString(",") { it.value }}\n" +
                "networkConnectionType=$networkConnectionType\n" +
                "osType=$osType\n"
    }
}

/*
 * Defines the marker image kinds, each paired with its GIF file name.
 */
package app.notification

enum class MarkerImage(val mFileName: String) {
    /** 標準アイコン */
    STANDARD("standard.gif"),

    /** ポインコバルーンアイコン */
    POINCO_BALLOON("poinco_balloon.gif")
}

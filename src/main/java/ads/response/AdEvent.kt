/*
 * Ad event kinds sent to AdEventListener; ClickHandler sends Click.
 */
package ads.response

enum class AdEvent {
    /**
     * 広告が表示されている時に発生
     */
    InView,

    Click
}

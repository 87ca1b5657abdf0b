package ui

import android.view.DisplayCutout

/**
 * Each method returns the safe inset in pixels for one edge, or 0 where that edge has no cutout;
 * DisplayCutout needs API level 28.
 */
object DisplayCutoutInsets {
    /**
     * 画面下部にあるディスプレイの切り欠き（Display cutout）の高さを返す。
     *
     * [DisplayCutout.getSafeInsetBottom]を呼び出す。
     *
     * @param displayCutout 対象のDisplayCutout
     */
    fun getSafeInsetBottom(displayCutout: DisplayCutout): Int = displayCutout.safeInsetBottom


    /**
     * 画面左端にあるディスプレイの切り欠き（Display cutout）の幅を返す。
     *
     * [DisplayCutout.getSafeInsetLeft]を呼び出す。
     *
     * @param displayCutout 対象のDisplayCutout
     */
    fun getSafeInsetLeft(displayCutout: DisplayCutout): Int = displayCutout.safeInsetLeft

    /**
     * 画面右端にあるディスプレイの切り欠き（Display cutout）の幅を返す。
     *
     * [DisplayCutout.getSafeInsetRight]を呼び出す。
     *
     * @param displayCutout 対象のDisplayCutout
     */
    fun getSafeInsetRight(displayCutout: DisplayCutout): Int = displayCutout.safeInsetRight

    /**
     * 画面上部にあるディスプレイの切り欠き（Display cutout）の高さを返す。
     *
     * [DisplayCutout.getSafeInsetTop]を呼び出す。
     *
     * @param displayCutout 対象のDisplayCutout
     */
    fun getSafeInsetTop(displayCutout: DisplayCutout): Int = displayCutout.safeInsetTop
}

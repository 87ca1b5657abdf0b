package ads.response

/**
 * Messages shown when a click cannot be opened.
 */
object InstallChecker {
    /**
     * Shown when no app could open the clicked URL.
     */
    const val openErrorMessage = "アプリを開けませんでした。"

    /**
     * Shown when a market: URL is clicked while the Play Store is disabled.
     */
    const val storeUnavailableMessage = "Google Play ストアが無効になっているため開けません。"
}

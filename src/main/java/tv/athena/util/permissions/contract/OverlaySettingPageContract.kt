package tv.athena.util.permissions.contract

/**
 * A settings page where the user can allow overlays.
 */
interface OverlaySettingPageContract {
    /**
     * Starts the page for a result with [requestCode]; true when a page was started.
     */
    fun openSettingPage(requestCode: Int): Boolean
}

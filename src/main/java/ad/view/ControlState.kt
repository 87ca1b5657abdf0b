/*
 * Controller states for the player's on-screen controls.
 */
package ad.view

enum class ControlState {
    VISIBLE_PAUSE,
    VISIBLE_RESTART,
    HIDE_CONTROLLER,
    APP_FORCE_PAUSE,
}

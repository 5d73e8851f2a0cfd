package elnovia.windowManagement.api

/** A button of the mouse that a click handler may answer. */
enum class MouseButton {
  Right,
}

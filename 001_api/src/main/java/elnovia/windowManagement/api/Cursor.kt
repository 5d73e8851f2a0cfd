package elnovia.windowManagement.api

/** A mouse cursor shape, known by its name. */
data class Cursor(val name: String) {
  companion object
}

package elnovia.windowManagement.api

/** A key of the keyboard, with the classifications (modifier, letter ...) it belongs to. */
data class Key(val identifier: String, val classifications: Set<Classification>) {
  @JvmInline
  value class Classification(val name: String)

  companion object
}

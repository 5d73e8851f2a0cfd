package elnovia.windowManagement.api

/**
 * Represents the set of pressed modifier keys for a keystroke. Empty set, for instance, indicates that no modifier
 * key was pressed.
 */
data class ModifiersState(val modifierKeys: Set<ModifierKey>) {
  fun has(m: ModifierKey) = modifierKeys.contains(m)

  companion object {
    val NONE = ModifiersState(emptySet())
  }

  /**
   * Joins key values with "-" in set iteration order; NONE prints an empty string.
   */
  override fun toString() = buildString {
    for (k in modifierKeys) {
      val s = k.value
      if (this.isNotEmpty()) append("-")
      append(s)
    }
  }
}

// Stand-in for the host UI toolkit's list: how typing in a list or tree searches its items.
package elnovia.ui.components.list

sealed class SpeedSearchOptions {
  class Default : SpeedSearchOptions()

  /**
   * A search whose typed text is kept in [state] and whose filter is read from [filtersState]; where [showPopup] is
   * false no popup shows the text, and [moveCursorStrategy] says where the cursor goes on a match.
   */
  class Custom(
    val state: elnovia.StateCell<String>,
    val filtersState: elnovia.StateCell<String>,
    val showPopup: Boolean,
    val moveCursorStrategy: MoveCursorStrategy,
  ) : SpeedSearchOptions()

  /** Where the cursor goes when the search matches. */
  enum class MoveCursorStrategy { NONE }
}

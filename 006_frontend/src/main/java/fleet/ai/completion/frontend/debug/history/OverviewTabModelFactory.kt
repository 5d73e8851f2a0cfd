package fleet.ai.completion.frontend.debug.history

import elnovia.model.components.TreeState

// Initial tree state for the overview tab's model.
internal object OverviewTabModelFactory : Function0<TreeState> {
  /**
   * Each call builds a fresh TreeState, so no instance is shared.
   */
  override fun invoke(): TreeState =
      TreeState()
}

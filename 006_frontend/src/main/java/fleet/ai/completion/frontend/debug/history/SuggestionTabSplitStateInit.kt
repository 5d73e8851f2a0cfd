/*
 * Gives the suggestion tab's split a durable state cell scoped to one history view entity.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.frontend.ui.db.durableState

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

/**
 * The caller's split value v becomes the cell's initial value, stored under this entity and a
 * fixed string key.
 */
internal fun AiCompletionHistoryViewEntity.suggestionTabSplitStateInit(): ElnoviaContext.(SplitState) -> StateCell<SplitState> =
  { v -> durableState(this@suggestionTabSplitStateInit, "completion-history-view-suggestion-tab-split-state") { v } }

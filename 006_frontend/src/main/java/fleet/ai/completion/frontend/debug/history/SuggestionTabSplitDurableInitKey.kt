/*
 * Declares a second open-map key for a SplitState in the shared initial values domain.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key

import elnovia.ui.components.split.SplitState

internal object SuggestionTabSplitDurableInitKey : Key<SplitState, SharedInitialValuesDomain>

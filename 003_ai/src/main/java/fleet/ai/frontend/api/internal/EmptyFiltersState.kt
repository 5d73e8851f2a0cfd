/*
 * Yields a new text input state with no initial text on every call.
 */
package fleet.ai.frontend.api.internal

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal val EmptyFiltersState:  () -> TextInputData = {
    createTextInputData("")
}

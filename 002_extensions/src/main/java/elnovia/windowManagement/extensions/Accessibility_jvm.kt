/*
 * Maps each known action type to the matching javax.accessibility.AccessibleAction description
 * string. The five types from AccessibilityNodeActionTypes are matched with equals. Any other type
 * throws IllegalStateException through error().
 */
package elnovia.windowManagement.extensions

import javax.accessibility.AccessibleAction
import elnovia.windowManagement.api.AccessibilityNode

val AccessibilityNode.Action.description: String
    get() = when (type) {
        AccessibilityNodeActionTypes.ToggleExpand -> AccessibleAction.TOGGLE_EXPAND
        AccessibilityNodeActionTypes.Increment -> AccessibleAction.INCREMENT
        AccessibilityNodeActionTypes.Decrement -> AccessibleAction.DECREMENT
        AccessibilityNodeActionTypes.Click -> AccessibleAction.CLICK
        AccessibilityNodeActionTypes.TogglePopup -> AccessibleAction.TOGGLE_POPUP
        else -> error("Unexpected action type: $this")
    }

/*
 * Fixed action type identifiers that the JVM mapping in Accessibility_jvm.kt recognises; that
 * mapping throws for any type not listed here.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode

object AccessibilityNodeActionTypes {
    val ToggleExpand = AccessibilityNode.Action.Type("ToggleExpand")
    val Increment = AccessibilityNode.Action.Type("Increment")
    val Decrement = AccessibilityNode.Action.Type("Decrement")
    val Click = AccessibilityNode.Action.Type("Click")
    val TogglePopup = AccessibilityNode.Action.Type("TogglePopup")
}

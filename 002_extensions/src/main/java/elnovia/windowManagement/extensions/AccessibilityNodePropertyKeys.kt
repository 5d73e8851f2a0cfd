/*
 * Property keys read by the extensions in Accessibility.kt. Every value type is a function rather
 * than a plain value, so nodes supply getters that run on each read. RelativePosition takes the
 * display density as its argument.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode
import org.jetbrains.skia.Rect

object AccessibilityNodePropertyKeys {
    val Name = AccessibilityNode.PropertyKey<() -> String?>("Name")
    val Description = AccessibilityNode.PropertyKey<() -> String?>("Description")
    val Role = AccessibilityNode.PropertyKey<() -> AccessibilityNode.Role?>("Role")
    val RelativePosition = AccessibilityNode.PropertyKey<(Double) -> Rect?>("RelativePosition")
    val Focused = AccessibilityNode.PropertyKey<() -> Boolean?>("Focused")
    val Actions = AccessibilityNode.PropertyKey<() -> List<AccessibilityNode.Action>?>("Actions")
}

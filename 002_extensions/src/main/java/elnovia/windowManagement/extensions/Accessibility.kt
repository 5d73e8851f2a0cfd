/*
 * Extension properties read typed values out of an AccessibilityNode's properties map. Plain
 * property entries hold getter functions, so each read calls the stored function again instead of
 * returning a cached value. A missing key gives null. Capabilities are looked up by their
 * declaration object and come back without being invoked.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode
import org.jetbrains.skia.Rect

val AccessibilityNode.name: String?
    get() = properties[AccessibilityNodePropertyKeys.Name]?.invoke()

val AccessibilityNode.description: String?
    get() = properties[AccessibilityNodePropertyKeys.Description]?.invoke()

/**
 * Role values are unwrapped to their string, so callers compare strings rather than Role objects.
 */
val AccessibilityNode.role: String?
    get() = properties[AccessibilityNodePropertyKeys.Role]?.invoke()?.value

val AccessibilityNode.focused: Boolean?
    get() = properties[AccessibilityNodePropertyKeys.Focused]?.invoke()

val AccessibilityNode.actions: List<AccessibilityNode.Action>?
    get() = properties[AccessibilityNodePropertyKeys.Actions]?.invoke()

/**
 * The density is passed straight to the stored function, which computes the rectangle for that
 * density.
 */
fun AccessibilityNode.relativePosition(density: Double): Rect? =
    properties[AccessibilityNodePropertyKeys.RelativePosition]?.invoke(density)

/**
 * The key here is the SelectableText companion object, and the stored value is the capability
 * instance itself.
 */
@Suppress("UNCHECKED_CAST")
val AccessibilityNode.selectableText: AccessibilityNodeCapabilities.SelectableText? get() =
    properties[AccessibilityNodeCapabilities.SelectableText]

@Suppress("UNCHECKED_CAST")
val AccessibilityNode.editableText: AccessibilityNodeCapabilities.EditableText? get() =
    properties[AccessibilityNodeCapabilities.EditableText]

/*
 * Three shared AccessibilityNode.Role constants that nodes can report through the Role property
 * key.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode

object AccessibilityNodeRoles {
    val Label = AccessibilityNode.Role("Label")
    val Panel = AccessibilityNode.Role("Panel")
    val PushButton = AccessibilityNode.Role("PushButton")
}

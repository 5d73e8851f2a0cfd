/*
 * A modifier key by name; ModifiersState holds a set of these.
 */
package elnovia.windowManagement.api

@JvmInline
value class ModifierKey(val value: String)

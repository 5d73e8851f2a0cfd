/*
 * Builds dock menu items of two kinds, a recent item and a task, and reads their properties back
 * through typed extension getters. Each public builder passes a block to the private
 * buildDockMenuItem helper. The helper runs that block on a fresh mutable map and then pairs the
 * map with the declaration's identifier. The getters depend on the builders having set every key:
 * required values are read with !!, and optional values are stored as PropertyPresence and
 * unwrapped with getOrNull.
 */
package elnovia.windowManagement.extensions

import kotlin.Pair

import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.PropertyPresence

fun windowsJumpListRecentItem(
  title: String,
  argument: String,
  description: String? = null,
  icon: Pair<String, Int>? = null
): DockMenuItem<WindowsJumpListRecentItem> = buildDockMenuItem(WindowsJumpListRecentItem) {
  this[WindowsJumpListRecentItem.Title] = title
  this[WindowsJumpListRecentItem.Argument] = argument
  // Description and Icon are set even when the argument is null, so the keys always exist and the
  // getters' !! before getOrNull holds.
  this[WindowsJumpListRecentItem.Description] = PropertyPresence.ofNullable(description)
  this[WindowsJumpListRecentItem.Icon] = PropertyPresence.ofNullable(icon)
}

val DockMenuItem<WindowsJumpListRecentItem>.title: String
  /**
   * The explicit JVM names keep getters with the same name for the two item types from clashing,
   * because both receivers erase to the same DockMenuItem signature.
   */
  @JvmName("getWindowsJumpListRecentItemTitle")
  get() = properties[WindowsJumpListRecentItem.Title]!!

val DockMenuItem<WindowsJumpListRecentItem>.argument: String
  @JvmName("getWindowsJumpListRecentItemArgument")
  get() = properties[WindowsJumpListRecentItem.Argument]!!

val DockMenuItem<WindowsJumpListRecentItem>.description: String?
  @JvmName("getWindowsJumpListRecentItemDescription")
  get() = properties[WindowsJumpListRecentItem.Description]!!.getOrNull()

val DockMenuItem<WindowsJumpListRecentItem>.icon: Pair<String, Int>?
  @JvmName("getWindowsJumpListRecentItemIcon")
  get() = properties[WindowsJumpListRecentItem.Icon]!!.getOrNull()

fun windowsJumpListTask(
  title: String,
  command: String
): DockMenuItem<WindowsJumpListTask> = buildDockMenuItem(WindowsJumpListTask) {
  this[WindowsJumpListTask.Title] = title
  this[WindowsJumpListTask.Command] = command
}

val DockMenuItem<WindowsJumpListTask>.title: String
  @JvmName("getWindowsJumpListTaskTitle")
  get() = properties[WindowsJumpListTask.Title]!!

val DockMenuItem<WindowsJumpListTask>.command: String
  @JvmName("getWindowsJumpListTaskCommand")
  get() = properties[WindowsJumpListTask.Command]!!

private fun <ItemType> buildDockMenuItem(
  declaration: DockMenuItem.Declaration<in ItemType>,
  propertyMapBuilder: MutableBoundedOpenPropertyMap<ItemType, Any>.() -> Unit
): DockMenuItem<ItemType> {
  val identifier = declaration.identifier
  val properties: MutableBoundedOpenPropertyMap<ItemType, Any> = FleetUtilMutableBoundedOpenPropertyMap.empty()
  // The block runs with the map as receiver before DockMenuItem is built, so every value it sets
  // reaches the item.
  properties.propertyMapBuilder()
  return DockMenuItem(
    identifier = identifier,
    properties = properties
  )
}

package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.PropertyPresence

/** A recent item of the Windows jump list: a title, the argument it opens the program with, a description and an icon. */
object WindowsJumpListRecentItem : DockMenuItem.Declaration<WindowsJumpListRecentItem>(DockMenuItem.Identifier("WindowsJumpListRecentItem")) {
  val Title = DockMenuItem.PropertyKey<String, WindowsJumpListRecentItem>("Title")
  val Argument = DockMenuItem.PropertyKey<String, WindowsJumpListRecentItem>("Argument")
  val Description = DockMenuItem.PropertyKey<PropertyPresence<String>, WindowsJumpListRecentItem>("Description")
  val Icon = DockMenuItem.PropertyKey<PropertyPresence<Pair<String, Int>>, WindowsJumpListRecentItem>("Icon")
}

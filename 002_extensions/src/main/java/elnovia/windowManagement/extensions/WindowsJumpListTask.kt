package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.DockMenuItem

/** A task of the Windows jump list: a title and the command it runs. */
object WindowsJumpListTask : DockMenuItem.Declaration<WindowsJumpListTask>(DockMenuItem.Identifier("WindowsJumpListTask")) {
  val Title = DockMenuItem.PropertyKey<String, WindowsJumpListTask>("Title")
  val Command = DockMenuItem.PropertyKey<String, WindowsJumpListTask>("Command")
}

// Stand-in for the host's list of recent workspaces: how a recent workspace is named and shown.
package fleet.frontend.workspace

fun getDisplayName(workspace: RecentWorkspace): String = workspace.name

/** The workspace's folder, with the user's home written as "~". */
fun shortPath(workspace: RecentWorkspace): String {
  val home = System.getProperty("user.home")
  return if (workspace.path.startsWith(home)) "~" + workspace.path.removePrefix(home) else workspace.path
}

// Stand-in for the host's file tree: its settings.
package fleet.frontend.filetree

import fleet.common.settings.SettingsKey
import kotlinx.serialization.Serializable

object WorkspaceTreeSettingsKeys {
  @Serializable
  enum class ClickMode { singleClick, doubleClick }

  /** Whether one click opens a file or folder, or two. */
  val toggleFolderMode: SettingsKey<ClickMode> = SettingsKey("workspaceTree.clickMode", ClickMode.doubleClick, ClickMode.serializer())
}

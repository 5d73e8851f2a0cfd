// Stand-in for the host's frontend actions: keys of the frontend's own context values.
package fleet.frontend.actions

import elnovia.model.UniqueDataKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile

object FleetDataKeys {
  val window = UniqueDataKey<WindowEntity>("window")

  /** Present in every context while the application runs in internal (developer) mode. */
  val internalMode = UniqueDataKey<Unit>("internalMode")

  /** The files the user works on where the action is performed. */
  val files = UniqueDataKey<List<ContextFile>>("files")

  /** The editor the user worked in last. */
  val lastEditorEntity = UniqueDataKey<fleet.common.document.EditorEntity>("lastEditorEntity")

  /** The editor the action is performed in. */
  val editorEntity = UniqueDataKey<fleet.common.document.EditorEntity>("editorEntity")

  /** The tab the action is performed in. */
  val tabEntity = UniqueDataKey<fleet.frontend.layout.TabEntity>("tabEntity")

  /** The tab group the action is performed in. */
  val tabGroupEntity = UniqueDataKey<fleet.frontend.layout.TabGroupEntity>("tabGroupEntity")
}

// Stand-in for the host's editor: what the editor's status bar shows (its file, editor, carets and language).
package fleet.frontend.ui.editor

import andel.editor.MultiCaret
import elnovia.model.Action
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity

data class EditorStatusBarData(
  val fileAddress: FileAddress?,
  val editor: EditorEntity?,
  val caret: MultiCaret?,
  val language: LanguageId?,
  /** The actions the editor offers while its status bar has the focus. */
  val contextActions: List<Action> = emptyList(),
)

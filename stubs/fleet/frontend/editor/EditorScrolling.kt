// Stand-in for the host's editor: scrolling an editor that is being edited; the request is kept on its layout.
package fleet.frontend.editor

import andel.editor.EditorScrollCommand
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.DB

/** Scrolls the edited editor as [command] asks; an editor that is not laid out anywhere is left as it is. */
fun MutableEditor.scrollTo(command: EditorScrollCommand) {
  val layout = (this as? DbMutableEditor)?.dbEditor?.layout ?: return
  scrollTo(
    DB.current.changeScope(), layout, command.targetStartOffset, command.targetEndOffset,
    command.leftAnchor, command.rightAnchor, command.scrollWithAnimation,
  )
}

/** Keeps the editor scrolled to the end of its text as the text changes; the stand-in lays no editor out, so there is nothing to scroll. */
suspend fun fleet.common.document.EditorEntity.scrollToTheEndOnUpdate() = Unit


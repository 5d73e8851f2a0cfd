// Stand-in for the host's editor: editing an editor's document and carets in a change (with or without an undo step; this host keeps no undo).
package fleet.frontend.editor

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

fun <T> EditorEntity.mutateNoCommand(changeScope: ChangeScope, f: MutableEditor.() -> T): T =
  EntityEditor(this, changeScope).let { editor -> editor.f().also { editor.write() } }

fun <T> EditorEntity.edit(changeScope: ChangeScope, f: MutableEditor.() -> T): T = mutateNoCommand(changeScope, f)

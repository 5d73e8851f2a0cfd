// Stand-in for the host's editor: editing an editor's document and carets in a change (with or without an undo step; this host keeps no undo).
package fleet.frontend.editor

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

fun <T> EditorEntity.mutateNoCommand(changeScope: ChangeScope, f: MutableEditor.() -> T): T =
  EntityEditor(this, changeScope).let { editor -> editor.f().also { editor.write() } }

fun <T> EditorEntity.edit(changeScope: ChangeScope, f: MutableEditor.() -> T): T = mutateNoCommand(changeScope, f)

/** The same, the edit grouped for undo under [undoGroupKey]. */
fun <T> EditorEntity.edit(changeScope: ChangeScope, undoGroupKey: Any?, f: MutableEditor.() -> T): T = mutateNoCommand(changeScope, f)

/** Edits that a generator makes (the user typed none of them), grouped for undo under [undoGroupKey]. */
fun <T> EditorEntity.generatedEdit(changeScope: ChangeScope, undoGroupKey: Any? = null, f: MutableEditor.() -> T): T =
  mutateNoCommand(changeScope, f)

/** The same, in the change that is running. */
fun <T> EditorEntity.generatedEdit(f: MutableEditor.() -> T): T = mutateNoCommand(com.jetbrains.rhizomedb.DB.current.changeScope(), f)

/** The same inside the change that is running now. */
fun <T> EditorEntity.edit(f: MutableEditor.() -> T): T = edit(com.jetbrains.rhizomedb.DB.current.changeScope(), f)

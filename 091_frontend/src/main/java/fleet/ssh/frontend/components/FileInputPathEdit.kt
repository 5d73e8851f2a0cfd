package fleet.ssh.frontend.components

import andel.editor.MutableEditor
import andel.text.replaceOperation

internal class FileInputPathEdit(private val pathString: String) : (MutableEditor) -> Unit {

  // Replaces the whole document text with the chosen path.
  override fun invoke(ed: MutableEditor) {
    val doc = ed.document
    // One replace over 0..charCount swaps all text in a single edit; an empty document becomes a
    // plain insert.
    doc.edit(
      doc.text.view().replaceOperation(
        0,
        doc.text.charCount.toInt(),
        pathString
      )
    )
  }
}

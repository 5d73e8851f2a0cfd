// Stand-in for the host's frontend documents: what a document's text is edited through in a change.
package fleet.frontend.document

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity

/** It is the editor's editable document of the entity: its text is read from the entity and written back at each edit. */
class MutableDocument(private val document: DocumentEntity, private val changeScope: ChangeScope) : andel.editor.MutableDocument(document.text) {
  override var text: Text
    get() = document.text
    set(value) {
      with(changeScope) { document[DocumentEntity.textAttr] = value }
    }

  /** Applies [operation] to the document's text. */
  override fun edit(operation: Operation) {
    val text = document.text.toString()
    val result = StringBuilder()
    var at = 0
    for (op in operation.ops) when (op) {
      is Op.Retain -> { result.append(text, at, at + op.len.toInt()); at += op.len.toInt() }
      is Op.Replace -> {
        check(text.startsWith(op.delete, at)) { "the edit deletes \"${op.delete}\" where the text has other characters" }
        result.append(op.insert); at += op.delete.length
      }
    }
    result.append(text, at, text.length)
    this.text = Text.fromString(result.toString())
  }

  /** Replaces the document's whole text with [text]. */
  fun replaceAll(text: String) {
    this.text = Text.fromString(text)
  }
}

// Stand-in for the host's frontend documents: what a document's text is edited through in a change.
package fleet.frontend.document

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity

class MutableDocument(private val document: DocumentEntity, private val changeScope: ChangeScope) {
  /** Applies [operation] to the document's text. */
  fun edit(operation: Operation) {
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
    with(changeScope) { document[DocumentEntity.textAttr] = Text.fromString(result.toString()) }
  }
}

// Stand-in for the host editor's text: the edits that delete the characters from..to of a text, or insert a text at an offset.
package andel.text

import andel.operation.Operation

fun TextView.deleteOperation(from: Int, to: Int): Operation = Operation.replaceAt(from, string.substring(from, to), "", charCount)

fun TextView.insertOperation(offset: Int, text: String): Operation = Operation.insertAt(offset, text, charCount)

/** The same, the view given. */
@JvmName("insertOperationInto")
fun insertOperation(view: TextView, offset: Int, text: String): Operation = view.insertOperation(offset, text)

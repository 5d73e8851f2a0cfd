// Stand-in for the host editor's typing (fleet.frontend.editor.typing.TypingHandler): what runs after text is typed into a document.
package fleet.frontend.editor.typing

import andel.editor.MutableDocument

interface TypingHandler {
  /** Called after [typed] was inserted at [offset] of [document]. */
  fun afterTyped(document: MutableDocument, offset: Long, typed: String)
}

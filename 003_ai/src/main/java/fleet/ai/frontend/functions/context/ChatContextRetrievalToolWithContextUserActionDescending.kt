/*
 * Orders editors by their layout's latest user action, most recent first.
 */
package fleet.ai.frontend.functions.context

import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

class ChatContextRetrievalToolWithContextUserActionDescending<T> : Comparator<EditorEntity> {
  override fun compare(x: EditorEntity, y: EditorEntity): Int {
    // Swapped compareValues puts editors with no layout or timestamp last, since null counts as
    // smallest.
    return compareValues(y.layout?.userActionTimestamp?.first, x.layout?.userActionTimestamp?.first)
  }
}

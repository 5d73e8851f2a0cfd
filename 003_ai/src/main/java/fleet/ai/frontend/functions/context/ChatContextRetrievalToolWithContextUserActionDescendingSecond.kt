/*
 * Orders editors by their layout's latest user action, newest first.
 */
package fleet.ai.frontend.functions.context

import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout

class ChatContextRetrievalToolWithContextUserActionDescendingSecond<T> : Comparator<EditorEntity> {
  override fun compare(x: EditorEntity, y: EditorEntity): Int {
    // Null layouts or timestamps count as smallest, so those editors sort after all others.
    return compareValues(y.layout?.userActionTimestamp?.first, x.layout?.userActionTimestamp?.first)
  }
}

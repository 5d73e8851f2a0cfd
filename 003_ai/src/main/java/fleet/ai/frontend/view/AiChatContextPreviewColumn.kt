/*
 * Wraps the context preview in a full-width column with 2dp bottom padding. The column's content
 * is an AiChatContextPreviewBox for the same chat and entries. This class is itself a ColumnScope
 * lambda, so it runs inside a parent column.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity

import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

/**
 * Receiver must be a ElnoviaContext; the cast throws ClassCastException for any other ColumnScope.
 */
internal class AiChatContextPreviewColumn(
  val chat: AiChatEntity,
  val entriesEntities: List<AiContextEntryEntity>
) : (ColumnScope) -> Unit {
  public override fun invoke(`$this$Column`: ColumnScope) {
    (`$this$Column` as ElnoviaContext).run {
      RTenterScope(this, 631)
      // Both chat and entriesEntities are passed to RTclosure as captured values, matching the two
      // arguments of the box it wraps.
      Column(
        modifier = Modifier.padding(bottom = 2.dp).fillMaxWidth(),
        content = RTclosure(
          arrayOf<Any?>(chat, entriesEntities),
          AiChatContextPreviewBox(chat, entriesEntities)
        )
      )
      // Here the scope opened before the Column call stays open around the whole call. In the box,
      // the Box call is not wrapped this way.
      RTexitScope(this)
    }
  }
}

/*
 * Draws a chat's context preview: a header showing the number of entries, then a fixed-height,
 * full-width box holding the entries, with a themed background and a border. The class is a
 * ColumnScope lambda. Its invoke casts the receiver to ElnoviaContext and runs every step against
 * it. The header call and both theme lookups each sit between an RTenterScope and an RTexitScope.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

/**
 * The height of the context preview, whatever the number of its entries.
 */
private val MAX_HEIGHT = 120.dp

internal class AiChatContextPreviewBox(
  val chat: AiChatEntity,
  val entriesEntities: List<AiContextEntryEntity>
) : (ColumnScope) -> Unit {
  /**
   * The cast needs the receiver to be an ElnoviaContext, because Header, getTheme and the RT calls
   * all run with it as this.
   */
  public override fun invoke(`$this$Column`: ColumnScope) {
    (`$this$Column` as ElnoviaContext).run {
      RTenterScope(this, 626)
      Header(chat, entriesEntities.size)
      RTexitScope(this)
      // The height is fixed at MAX_HEIGHT, so more entries do not make the box taller. The 2dp top
      // padding sets the box apart from the header drawn above it.
      val sized = Modifier.height(MAX_HEIGHT)
        .fillMaxWidth()
        .padding(top = 2.dp)
      RTenterScope(this, 627)
      val backgroundColor = getTheme().get(ThemeKeys.snippetContentBackground)
      RTexitScope(this)
      // The background and the border use the same 4dp rounded shape, so the border follows the
      // filled corners.
      val withBackground = sized.background(backgroundColor, RoundedCornerShape(4.dp))
      RTenterScope(this, 628)
      val borderColor = getTheme().get(ThemeKeys.snippetContentBorder)
      RTexitScope(this)
      // RTclosure is given entriesEntities as its captured values, along with the content built
      // from that same list.
      Box(
        modifier = withBackground.border(width = 1.dp, color = borderColor, shape = RoundedCornerShape(4.dp)),
        content = RTclosure(
          arrayOf<Any?>(entriesEntities),
          EntriesBoxContent(entriesEntities)
        )
      )
    }
  }
}

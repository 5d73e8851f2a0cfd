package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import elnovia.ElnoviaContext

/**
 * Renders one settings group on the given background colour: a header, the main part, then the
 * suffix, stacked in that order.
 */
internal class SettingsGroupContent(
  private val key: String?,
  private val renderHeader: SettingsControlHeaderView,
  private val extraGap: Dp,
  private val textMatcher: TextMatching.Matcher,
  private val renderMainPart: (ElnoviaContext) -> Unit,
  private val suffixRender: SettingsControlSuffixView,
) : (ElnoviaContext, Color) -> Unit {
  override fun invoke(p1: ElnoviaContext, bgColor: Color) {
    p1.Column(modifier = Modifier
      .focusBindingGroup(key)
      .drawBehind {
        // The fill covers the outer column's full size, so the extraGap padding on the inner
        // column is painted with bgColor too.
        val rect = Rect(0f, 0f, this.size.width, this.size.height)
        drawRect(
          color = bgColor,
          topLeft = rect.topLeft,
          size = rect.size,
        )
      }) {
      Column(
        modifier = Modifier
          .padding(top = extraGap)
      ) {
        // The header receives the text matcher; the main part and suffix do not.
        renderHeader(textMatcher)
        renderMainPart(this)
        suffixRender()
      }
    }
  }
}

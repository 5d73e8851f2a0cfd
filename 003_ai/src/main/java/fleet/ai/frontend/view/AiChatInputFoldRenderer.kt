/*
 * Draws a chat-input mention fold as a small rounded chip with an optional icon, a label and an
 * optional tooltip, and registers that drawing as the folding renderer for AiChatInputMentionFold
 * inlays. The registration reads the label, colors, icon key and tooltip from the inlay's nested
 * attachment, resolves the colors through the theme, and passes everything to renderFold.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.attachments.AiChatInputMentionFold
import fleet.compose.theme.theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.frontend.foldingRenderer
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.renderFold(bgColor: Color, iconKey: ThemeKey<String>?, placeholder: String, textColor: Color, tooltipText: String?, modifier: Modifier = Modifier) {
  // The 1dp vertical padding sits outside the colored background, so neighboring chips keep a gap;
  // the caller's modifier goes to the inner Row instead.
  Box(modifier = Modifier.padding(vertical = 1.dp)) {
    withTooltip(tooltipText) {
      Row(
        modifier = modifier.background(color = bgColor, shape = RoundedCornerShape(4.dp)).pointerHoverIcon(PointerIcon.Hand),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Spacing inside the background is 2dp before the content and 4dp after the label.
        Spacer(modifier = Modifier.width(2.dp))
        // With a null iconKey, both the icon and its trailing spacer are skipped.
        if (iconKey != null) {
          Icon(iconKey, size = DpSize(14.dp, 14.dp))
          Spacer(modifier = Modifier.width(2.dp))
        }
        UiText(text = placeholder, color = textColor, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand))
        Spacer(modifier = Modifier.width(4.dp))
      }
    }
  }
}

fun ContributionScope.registerAiFoldRenderer() {
  foldingRenderer(key = AiChatInputMentionFold::class) { inlay ->
    val text = inlay.attachment.attachment.foldText

    val bgColor = theme[inlay.attachment.attachment.bgColor]
    val inlayIconKey = inlay.attachment.attachment.inlayIconKey
    val tooltipText = inlay.attachment.attachment.tooltipText
    val textColor = theme[inlay.attachment.attachment.textColor]

    // No modifier is passed here, so the chip uses the default empty Modifier.
    renderFold(bgColor, inlayIconKey, text, textColor, tooltipText)
  }
}

/*
 * Describes how one context entry is shown in the chat: its name, optional description, tooltip
 * and icon, and theme keys for its text and background colors.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.keys.ThemeKeys

data class AiContextEntry(
  val name: String,
  val description: String = "",
  val tooltipText: String = "",
  val iconKey: ThemeKey<String>? = null,
  val textColor: ThemeKey<Color> = ThemeKeys.textPrimary,
  val bgColor: ThemeKey<Color> = AiThemeKeys.aiAttachmentBackgroundDefault,
)

// Stand-in for the host UI toolkit's AI theme: the colours of the AI screens (chat input, attachments, icons, errors, warnings).
package fleet.compose.theme.ai

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

object AiThemeKeys {
  val AiChatInputBackground = ThemeKey("ai.chatInput.background", Color(0xFF1E1F22))
  val AiChatInputBorder = ThemeKey("ai.chatInput.border", Color(0xFF4E5157))
  val AiChatInputBorderFocused = ThemeKey("ai.chatInput.borderFocused", Color(0xFF8A3FFC))
  val AiChatInputBorderHovered = ThemeKey("ai.chatInput.borderHovered", Color(0xFF6F737A))
  val AiChatInputBorderProgress = ThemeKey("ai.chatInput.borderProgress", Color(0xFFB589FF))
  val aiInputFieldFocusOutlineDefault = ThemeKey("ai.inputField.focusOutline", Color(0xFF8A3FFC))
  @get:JvmName("getAiInputFieldFocusOutlineDefaultCapital")
  val AiInputFieldFocusOutlineDefault get() = aiInputFieldFocusOutlineDefault
  val aiAttachmentBackgroundDefault = ThemeKey("ai.attachment.background", Color(0xFF2B2D30))
  val aiErrorBorder = ThemeKey("ai.error.border", Color(0xFFE55765))
  val aiErrorFill = ThemeKey("ai.error.fill", Color(0xFF402929))
  val aiIconBackground = ThemeKey("ai.icon.background", Color(0xFF8A3FFC))
  val aiIconText = ThemeKey("ai.icon.text", Color(0xFFFFFFFF))
  val aiInputFieldBackground = ThemeKey("ai.inputField.background", Color(0xFF1E1F22))
  val aiInputFieldBorder = ThemeKey("ai.inputField.border", Color(0xFF4E5157))
  val aiWarningBorder = ThemeKey("ai.warning.border", Color(0xFFF2C55C))
  val aiWarningFill = ThemeKey("ai.warning.fill", Color(0xFF3D3223))
}

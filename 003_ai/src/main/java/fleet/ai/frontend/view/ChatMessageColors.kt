/*
 * Holds the background and border colors for a chat message in its default, hovered and edited
 * states.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.graphics.Color

data class ChatMessageColors(
  val backgroundDefault: Color,
  val backgroundHovered: Color,
  val backgroundEdited: Color,
  val borderDefault: Color,
  val borderHovered: Color,
  val borderEdited: Color,
)

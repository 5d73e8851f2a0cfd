/*
 * Describes an item attached to an AI prompt: its popup, folded and tooltip text, icons, colors
 * and markdown link, plus how it becomes a stored context entry. The inlay icon defaults to the
 * popup icon, and progress text defaults to none.
 */
package fleet.ai.frontend.attachments

import androidx.compose.ui.graphics.Color
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.SharedChangeScope

sealed interface AiAttachment {
  val popupText: String
  val popupIconKey: ThemeKey<String>?
  val foldText: String
  val tooltipText: String?
  val inlayIconKey: ThemeKey<String>?
    get() = popupIconKey
  val textColor: ThemeKey<Color>
    get() = ThemeKeys.textPrimary
  val bgColor: ThemeKey<Color>
    get() = AiThemeKeys.aiAttachmentBackgroundDefault
  val markdownLink: String?
  val grayText: String?
  val contentFetchingProgressText: String?
    get() = null

  fun name(): String
  /**
   * Runs inside a shared change scope and may return null when no entry can be produced.
   */
  fun SharedChangeScope.toContextEntry(): AiContextEntryEntity?
  val key: Any
}

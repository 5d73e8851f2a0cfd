package fleet.ai.frontend.editor

import andel.text.TextRange

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.common.settings.changeLocal
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope

/**
 * Builds the "more" popup for a conversion interline. The popup opens below the button, shifted
 * 3dp down.
 */
private fun aiCodeConversionMoreButton(
  style: ButtonStyle,
  pluginScope: PluginScope,
  aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity,
  editor: EditorEntity,
  selectionToRewrite: TextRange,
  reporter: AiReports.AiCodeConversion,
  session: UID,
  fromLanguage: String,
  toLanguage: String
): (ElnoviaContext) -> Unit = {
  val position = PopupPosition(place = PopupPlace.Bottom, offset = DpOffset(0.dp, 3.dp), direction = PopupDirection.LeftToRight)
  it.iconPopupButton(IconKeys.moreHorizontal, popupPosition = position, style = style) {
    Menu(
      listOf(
        MenuItem.Action("Ask AI...", onClick = {
          pluginScope.changeAsync {
            // The change runs later, so the interline may already be gone by then (declined,
            // disabled or replaced). Checking exists() skips deleting it a second time.
            if (aiCodeConversionInterlineEntity.exists()) {
              delete(aiCodeConversionInterlineEntity)
            }

            // Replace the conversion interline with a prompt placed at the end of the selection
            togglePromptInterline(pluginScope, editor, selectionToRewrite, from = selectionToRewrite.end)
          }
        }),
        MenuItem.Action("Disable Code Conversion", onClick = { actionContext ->
          pluginScope.saga {
            // The setting is turned off before the interline is removed, so the disable holds even
            // though the removal is only queued.
            changeLocal(isAiCodeConversionEnabled, false)
            reporter.logDisable(session, fromLanguage, toLanguage)
            pluginScope.changeAsync {
              if (aiCodeConversionInterlineEntity.exists()) {
                delete(aiCodeConversionInterlineEntity)
              }
            }
          }
        })
      )
    )
  }
}

/**
 * The decline is logged every time the handler fires, even when the interline has already been
 * removed.
 */
private fun aiCodeConversionDeclineHandler(
  reporter: AiReports.AiCodeConversion,
  session: UID,
  fromLanguage: String,
  toLanguage: String,
  pluginScope: PluginScope,
  aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity,
): (HandlerScope) -> Unit = {
  reporter.logDecline(session, fromLanguage, toLanguage)
  pluginScope.changeAsync {
    if (aiCodeConversionInterlineEntity.exists()) {
      delete(aiCodeConversionInterlineEntity)
    }
  }
}

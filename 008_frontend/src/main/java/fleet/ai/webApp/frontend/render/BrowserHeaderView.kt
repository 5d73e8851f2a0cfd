/*
 * Renders the header bar of a web page preview: an address input that turns typed text into a URL
 * and opens a preview for it, and a bordered pair of toggles that switch the entity between its
 * rendered page and its source or error text. A local error state decides which style the input
 * uses. The input model is written onto the entity once, through a background change. The private
 * toggleButton tracks hover itself and passes it, with the active flag, to toggleButtonStyle,
 * which picks the icon colour and keeps only the hover background.
 */
package fleet.ai.webApp.frontend.render

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.areAnyPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import fleet.ai.webApp.frontend.WebAppPreviewActions
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.ai.webApp.frontend.WebPageState
import fleet.ai.webApp.frontend.WebPageViewState
import fleet.ai.webApp.frontend.createWebPreview
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton
import fleet.kernel.change
import fleet.util.async.catching
import io.ktor.http.Url
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.BrowserHeaderView(entity: WebAppPreviewEntity) {
  val pluginScope = LocalPluginScope.current
  Row(
    Modifier.height(28.dp).padding(start = 8.dp, end = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // Holds the message from the last failed parse; null means the last text parsed, which selects
    // innerTextInputStyle below instead of errorTextInputStyle.
    val error = state<String?> { null }
    // Parsing runs in the plugin scope; catching turns an exception from Url construction into
    // onFailure instead of letting it escape the coroutine.
    val textInputModel = textInputModel(initialText = entity.location.url, onValueChange = { u ->
      pluginScope.launch {
        catching {
          // input without a known scheme is opened over http
          when {
            u.startsWith("http") || u.startsWith("ftp") || u.startsWith("file") -> Url(u)
            u.startsWith("localhost") -> Url("http://$u")
            else -> Url("http://$u")
          }
        }.onSuccess {
          // Clearing the error first puts the input back to its normal style once a later value
          // parses.
          error.update { null }
          createWebPreview(it)
        }.onFailure { e ->
          error.update { e.message ?: "Failed to parse URL" }
        }
      }
    })

    // The model is stored only while the entity has none. The write goes through change inside a
    // background effect, like the toggles' writes, which go through changeAsync.
    if (entity.textInputModel == null) {
      LaunchedBackgroundEffect {
        change {
          entity.textInputModel = textInputModel
        }
      }
    }

    // weight(1f) gives the input all width left beside the toggle group. The style chosen by error
    // gets 4dp corners to match the group's border.
    TextInput(textInputModel, modifier = Modifier.weight(1f).fillMaxHeight(), style = if (error.read() == null) {
          innerTextInputStyle()
        }
        else {
          errorTextInputStyle()
        }.copy(shape = RoundedCornerShape(4.dp)), prefix = {
          Spacer(Modifier.width(2.dp))
        }, suffix = {
          Row {
                      // Reload is exposed as the shared Load action, not a local callback.
                      ActionGhostButton(WebAppPreviewActions.Load, IconKeys.reload)
            Spacer(Modifier.width(2.dp))
          }
        }
      )

    // The bordered group holds the two view toggles; each is selected and active only when
    // viewState equals its own mode.
    Row(
      Modifier.border(
      1.dp,
      theme[ThemeKeys.border],
      RoundedCornerShape(4.dp)
    ).padding(start = 4.dp, end = 4.dp).fillMaxHeight(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(4.dp)) {
      // The page-view toggle is enabled only once the state is final; while the state is neither
      // Loaded nor Error its tooltip is null, so no tooltip modifier is attached.
      toggleButton(
        tooltip = when (entity.state) {
          WebPageState.Loaded -> "Web Page"
          WebPageState.Error -> "Error Description"
          else -> null
        },
        selected = entity.viewState == WebPageViewState.View,
        enabled = entity.state.isFinal,
        active = entity.viewState == WebPageViewState.View,
        iconKey = IconKeys.Plugins.Preview.imageLarge,
        onClick = {
          pluginScope.changeAsync {
            entity.viewState = WebPageViewState.View
          }
        })

      // && binds tighter than ||, so this is Error, or Loaded with a non-null sourcesEditor; a
      // loaded page without an editor leaves the source toggle disabled.
      toggleButton(
        tooltip = when (entity.state) {
          WebPageState.Loaded -> "Web Page Source"
          WebPageState.Error -> "Error Text"
          else -> null
        },
        selected = entity.viewState == WebPageViewState.Source,
        enabled = entity.state == WebPageState.Error ||
                  entity.state == WebPageState.Loaded && entity.sourcesEditor != null,
        active = entity.viewState == WebPageViewState.Source,
        iconKey = IconKeys.Ai.code,
        onClick = {
                    pluginScope.changeAsync {
                      entity.viewState = WebPageViewState.Source
                    }
        })
    }
  }
}

@Composable
private fun RowScope.toggleButton(tooltip: String?,
                                  selected: Boolean,
                                  enabled: Boolean,
                                  active: Boolean,
                                  iconKey: ThemeKey<String>,
                                  onClick: () -> Unit) {
  // Hover is kept here because the style, not just the button, depends on it.
  var hovered by remember { mutableStateOf(false) }
  withModifier(Modifier.onPointerEvent(PointerEventType.Enter) {
    // Entering with a button held does not set hover, so dragging across the toggle does not
    // highlight it; Exit always clears it.
    if (!it.buttons.areAnyPressed) {
      hovered = true
    }
  }.onPointerEvent(PointerEventType.Exit) {
    hovered = false
  }) {
    val modifier = if (tooltip != null) {
      Modifier.tooltip(tooltip)
    } else {
      Modifier
    }
    ToggleButton(icon = iconKey,
      modifier = modifier,
      style = toggleButtonStyle(active, hovered),
      isSelected = selected,
      enabled = enabled,
      onClick = { onClick() })
  }
}

/**
 * The icon uses the default text colour when hovered or active and the disabled-looking colour
 * otherwise. Resting and pressed backgrounds are Unspecified in both selected and unselected
 * colours, so only hover paints a background.
 */
private fun RowScope.toggleButtonStyle(active: Boolean, hovered: Boolean): ToggleButtonStyle =
  ghostToggleButtonStyle().let { style ->
    style.copy(decorations = style.decorations.copy(
      specifics = mapOf("icon" to theme[
        if (hovered || active) ThemeKeys.ghostButtonOffTextDefault else ThemeKeys.ghostButtonOffTextDisabled
      ])
    ), unselectedColors = style.unselectedColors.copy(background = Color.Unspecified,
                                                      backgroundHovered = theme[ThemeKeys.ghostButtonOffBackgroundHovered],
                                                      backgroundPressed = Color.Unspecified),
      selectedColors = style.selectedColors.copy(background = Color.Unspecified,
                                                 backgroundHovered = theme[ThemeKeys.ghostButtonOffBackgroundHovered],
                                                 backgroundPressed = Color.Unspecified)
    )
  }

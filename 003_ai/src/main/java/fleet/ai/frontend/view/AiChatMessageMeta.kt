/*
 * Draws the status and notice parts of an AI chat message. A progress line pairs a spinner with
 * markdown text in the secondary text color. Errors and warnings both go through one private
 * bordered-box renderer and differ only in their fill, border and icon theme keys. That renderer
 * adds a log-in button when the description matches the access-prohibited cloud error. In internal
 * mode it also shows the raw content with a copy link in a height-capped scroll area.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.cloud.VisibleCloudHttpErrorMessage
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.ai.frontend.markdown.simpleMarkdown
import fleet.authentication.AuthenticationActionId
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.icons.IconKeys
import fleet.frontend.isInternalMode
import fleet.frontend.ui.components.actionButton
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ui.components.Link
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.text.selection.ElnoviaSelectionContainer
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.renderProgressText(progressMessage: String, modifier: Modifier = Modifier) {
  // Keeps the default arrow pointer over the whole row, including the selectable text.
  Row(modifier = modifier.pointerHoverIcon(PointerIcon.Default)) {
    ProgressSpinner(color = theme.get(ThemeKeys.textSecondary))
    Spacer(modifier = Modifier.width(4.dp))
    ElnoviaSelectionContainer {
      // The theme is patched so textPrimary resolves to textSecondary. Markdown runs that use the
      // primary color are then drawn in the same secondary color as the plain text and the
      // spinner.
      UiText(
        string = markdownToAnnotatedString(progressMessage, theme.patch(
          ThemeKeys.textPrimary to theme.get(ThemeKeys.textSecondary),
        )),
        color = theme.get(ThemeKeys.textSecondary),
        textStyle = TextStyleKeys.defaultMultiline,
        paragraphStyle = NoriaParagraphStyle.multiline,
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.renderError(error: ChatMessageMeta.Error) {
  // The error's originalContent only appears when renderMessage is in internal mode.
  renderMessage(
    title = error.title,
    description = error.description,
    content = error.originalContent,
    fillKey = AiThemeKeys.aiErrorFill,
    borderKey = AiThemeKeys.aiErrorBorder,
    icon = IconKeys.error,
  )
}

@Composable
internal fun ElnoviaContext.renderWarning(warning: ChatMessageMeta.Warning) {
  renderMessage(
    title = warning.title,
    description = warning.description,
    content = warning.originalContent,
    fillKey = AiThemeKeys.aiWarningFill,
    borderKey = AiThemeKeys.aiWarningBorder,
    icon = IconKeys.warning,
  )
}

@Composable
private fun ElnoviaContext.renderMessage(
  title: String,
  description: String,
  content: String?,
  fillKey: ThemeKey<Color>,
  borderKey: ThemeKey<Color>,
  icon: ThemeKey<String>,
) {
  // Draws the fill and border with 4dp rounded corners first, then applies the padding inside that
  // surface.
  Row(
    modifier = Modifier.surface(theme.get(fillKey), Thickness.regular, theme.get(borderKey), RoundedCornerShape(4.dp)).padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
  ) {
    Icon(icon, DpSize(16.dp, 16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Column {
      // Title and description are joined into one markdown string, so markdown characters in
      // either of them are interpreted rather than shown literally.
      simpleMarkdown("**$title** $description")
      // This is an exact string comparison, so any other description shows no log-in button.
      if(description == VisibleCloudHttpErrorMessage.AccessProhibited.description) {
        Spacer(Modifier.height(16.dp))
        actionButton(
          actionId = AuthenticationActionId.JBALogIn,
          buttonText = "Log In",
          hintText = "Press to Log In to JetBrains AI",
          buttonStyle = aiButtonStyle(),
        )
      }
      // The details section needs both internal mode and non-null content; if either is missing,
      // only the message line and any button are shown.
      if(isInternalMode()) {
        if (content != null) {
          // Composition locals must be read here during composition, because the onClick lambda
          // runs later outside any composable scope and can only use the captured values.
          val pluginScope = LocalPluginScope.current
          val windowManager = LocalWindowManager.current
          Spacer(Modifier.height(16.dp))
          Row(verticalAlignment = Alignment.Bottom) {
            Link(
              text = "Copy error details",
              onClick = {
                // clipboard access runs inside a saga of the plugin scope
                pluginScope.saga {
                  windowManager.putToClipboard(content)
                }
              },
            )
          }
          Spacer(Modifier.height(4.dp))
          // Caps the details at 160dp, so longer content scrolls inside an always-visible vertical
          // scrollbar instead of growing the box.
          withModifier(Modifier.heightIn(max = 160.dp)) {
            scroll(
              ScrollDirection.VERTICAL,
              scrollbarVisibility = ScrollBarVisibility.ALWAYS_VISIBLE,
            ) {
              Column {
                // Lets the raw content be selected by hand, in addition to the copy link above.
                ElnoviaSelectionContainer {
                  UiText(
                    string = content,
                    paragraphStyle = NoriaParagraphStyle.multiline,
                  )
                }
              }
            }
          }
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderInfoBlock(block: @Composable ElnoviaContext.() -> Unit) {
  // Gives each info block 12dp of right padding and 16dp of bottom padding around its column.
  Row(modifier = Modifier.padding(end = 12.dp, bottom = 16.dp)) {
    Column {
      block()
    }
  }
}

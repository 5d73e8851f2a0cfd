/*
 * Renders a license-choice screen inside AiMainContentColumn: a themed paragraph with an inline AI
 * icon, a features promo, then a centred column of buttons. One tag string links the text to its
 * icon, since it is passed to ChooseLicenseTextBuilder and also keys the inline content map. The
 * start-trial button appears only for an authenticated user, with a region resolved from the
 * current region id. The purchase button takes the focus requester given to the constructor and
 * opens a shop page, and a license-check link closes the column.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaComposable
import androidx.compose.ui.unit.sp
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.jbaAuthenticationStatus
import fleet.compose.theme.localTheme
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.connectors.region.Regions
import fleet.frontend.actions.windowManager
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.windowManagement.extensions.openUrl

internal class ChooseLicenseContent(private val focusRequester: FocusRequester) : ElnoviaComposable {
  override fun ElnoviaContext.invoke() {
    AiMainContentColumn {
      val theme = localTheme.current
      // The builder gets this same string, and it is the key in the map below, so the two must
      // stay equal for the icon to be placed in the text.
      val aiIconTag = "[aiIcon]"

      // The placeholder reserves 20 by 17 sp above the baseline, and the icon's 4 dp start padding
      // separates it from the preceding word.
      val ai = mapOf(
        aiIconTag to InlineTextContent(
          Placeholder(20.sp, 17.sp, PlaceholderVerticalAlign.AboveBaseline)
        ) {
          Icon(
            key = IconKeys.Ai.assistant,
            modifier = Modifier.padding(start = 4.dp, bottom = 1.dp)
          )
        }
      )

      val builder = ChooseLicenseTextBuilder(theme, aiIconTag)
      UiText(
        text = buildThemedAnnotatedString(builder),
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = NoriaParagraphStyle.multiline,
        inlineContent = ai
      )

      featuresPromo()

      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        val jbaAuthenticationStatus = jbaAuthenticationStatus()
        // The smart cast to Authenticated is what gives access to user; otherwise the trial button
        // and its spacer are skipped and the purchase button comes first.
        if (jbaAuthenticationStatus is JbaAuthenticationStatus.Authenticated) {
          withModifier(Modifier.width(224.dp)) {
            val regionIdState = currentRegionId().noriaCollectAsState()
            // Resolve the region again only when the selected region id changes
            val region = remember(regionIdState.value) {
              Regions.fromExternalId(regionIdState.value)
            }
            StartTrialButton(jbaAuthenticationStatus.user, region)
          }
          Spacer(Modifier.height(8.dp))
        }
        val primaryButtonStyle = aiButtonStyle()
        val size = largeButtonStyle()
        // copy keeps the AI button colours and swaps only the decorations for the large size.
        val style = primaryButtonStyle.copy(decorations = size.decorations)

        // Requesting focus on the constructor's focus requester lands here, and the 224 dp width
        // matches the trial button so both line up.
        Button(
          modifier = Modifier.width(224.dp).focusRequester(focusRequester),
          text = "Get Acme AI Pro…",
          style = style,
          action = {
            actionContext.windowManager.openUrl("https://www.acme.example/shop/buy?item=P:N:AIP")
          }
        )
        Spacer(Modifier.height(8.dp))
        checkLicenseLink()
      }
    }
  }
}

/*
 * Builds an inline banner whose text is the banner title followed by one clickable link per
 * labeled action, laid out in a full-width row. Every link handler receives a HandlerScope over
 * the same ActionContextCollector that the banner's modifier is attached to.
 */
package fleet.authentication.banners.impl

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString

import fleet.authentication.banners.api.InlineBannerData
import fleet.compose.foundation.text.localFontRasterizationSettings
import fleet.compose.foundation.text.localFontResources
import fleet.compose.theme.theme
import fleet.compose.theme.components.link
import fleet.compose.theme.components.banner.InlineBanner

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.remember
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContextCollector
import elnovia.ui.events.HandlerScope

@Composable
fun ElnoviaContext.SettingPopupBanner(banner: InlineBannerData) {
  // Font settings and resources are read from composition locals and passed to every link, so link
  // text renders with the current font setup.
  val settings = localFontRasterizationSettings.current
  val registry = localFontResources.current

  // Only actions with a non-blank label are rendered as links.
  val actions = memo {
    banner.actions.filter { it.first.isNotBlank() }
  }
  // remember keeps a single collector across recompositions, so handlers and the modifier keep
  // referring to the same instance.
  val actionContextCollector = remember { ActionContextCollector() }

  Row(Modifier.fillMaxWidth(), content = {
    val text = buildAnnotatedString {
      append(banner.title)
      actions.forEachIndexed { ind, nameToFunction ->
        val (name, action) = nameToFunction
        link(name,
             link = LinkAnnotation.Clickable("action-$ind", linkInteractionListener = {
               action(HandlerScope(actionContextCollector, Initiator.MouseEvent))
             }),
             theme = theme,
             fontResources = registry,
             fontRasterizationSettings = settings)
        // With three actions, a space is appended after the link calls at index 1 and index 2 but
        // not after the one at index 0.
        if (ind > 0) append(" ")
      }
    }
    InlineBanner(text, modifier = Modifier.actionContextCollector(actionContextCollector), banner.icon)
  })
}

package fleet.frontend.settings.layout

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.settingsName
import elnovia.ElnoviaContext

/**
 * Renders the display name of key into the given Elnovia context, passing textMatcher through.
 */
internal class DropDownListItemNameLambda(private val key: SettingsKey<*>, private val textMatcher: TextMatching.Matcher): Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    context.settingsName(key, textMatcher)
  }
}

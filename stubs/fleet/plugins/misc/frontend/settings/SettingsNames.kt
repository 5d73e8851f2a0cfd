// Stand-in for the host's settings UI helpers: how a setting's name is shown (recorded, not drawn), and a link that opens it in the settings file.
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.Link
import fleet.common.settings.SettingsKey
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.frontend.settings.presentableName

/** The least width of the name before a setting's control, so controls line up. */
val settingsKeyNameMinWidth: Dp = 240.dp

/** "editor.showWhitespaces" -> "Show whitespaces": the last part of the key, its words apart. */
fun presentableNameFromSettingsKey(key: String): String =
  key.substringAfterLast('.').replace(Regex("([a-z0-9])([A-Z])"), "$1 $2").replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }

fun ElnoviaContext.renderName(name: String, textMatcher: TextMatching.Matcher?, textStyle: ThemeKey<TextSpec>? = null) = layout("Text", name)

fun ElnoviaContext.settingsName(key: SettingsKey<*>, textMatcher: TextMatching.Matcher?) =
  renderName(key.presentableName ?: presentableNameFromSettingsKey(key.key), textMatcher)

/** The setting's name and a link that asks to edit it in the settings file. */
fun ElnoviaContext.editInJsonLink(key: SettingsKey<*>, textMatcher: TextMatching.Matcher?, enabled: Boolean, onOpenRequest: () -> Unit) = Row {
  settingsName(key, textMatcher)
  Link("Edit in settings.json") { if (enabled) onOpenRequest() }
}

/** The same where no search filters the names. */
fun ElnoviaContext.renderName(name: String) = renderName(name, null)

/*
 * Draws the AI assistant tool icon at PluginIconSize, mapping its "icon" color key to the theme's
 * AI icon background color.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.ColumnScope

import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.getTheme
import fleet.frontend.icons.IconKeys

internal val AiPluginIconContent: ColumnScope.() -> Unit = {
    val theme = getTheme()
    Icon(
        icon = IconKeys.Ai.assistantTool,
        size = PluginIconSize,
        alternativeColorKeys = mapOf("icon" to theme[AiThemeKeys.aiIconBackground])
    )
}

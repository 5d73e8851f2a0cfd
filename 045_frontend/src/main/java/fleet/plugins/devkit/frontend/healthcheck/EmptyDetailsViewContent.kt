/*
 * Placeholder details-pane content: one text line in the theme's tertiary text colour.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

/**
 * Its BoxScope receiver means it must be invoked within a Box.
 */
internal val EmptyDetailsViewContent: BoxScope.() -> Unit = {
    val theme = theme
    UiText("No details available", color = theme[ThemeKeys.textTertiary])
}

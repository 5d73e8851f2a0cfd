/*
 * Wraps the license column in a full-width Column drawn on the theme's secondary background with
 * 8.dp rounded corners, padded 16.dp on start, end and bottom and 12.dp on top; it serves as the
 * content of an outer Row.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

/**
 * Background comes before padding in the modifier chain, so the rounded fill covers the padded
 * area and the content sits inside it.
 */
internal val AiLicenseOuterRowContent: RowScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                getTheme()[ThemeKeys.backgroundSecondary],
                RoundedCornerShape(8.dp)
            )
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 12.dp,
                bottom = 16.dp,
            ),
        content = AiLicenseColumnContent,
    )
}

/*
 * Shows a plain string centered in a Box that fills the available space with 8 dp padding on all
 * sides. It uses the multiline paragraph style, so long content wraps over several lines.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.NoriaParagraphStyle

@Composable
internal fun ColumnScope.renderTextWidgetEntity(content: String) {
    Box(Modifier.fillMaxSize().padding(8.dp), contentAlignment = Alignment.Center) {
        UiText(content, paragraphStyle = NoriaParagraphStyle.multiline)
    }
}

package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

/**
 * One feature card of the logged-out screen: its title over a short description, 2 dp apart.
 */
internal fun RowScope.AiFeaturePromo(title: String, description: String) {
  Column(modifier = Modifier.width(180.dp)) {
    UiText(title, style = TextStyleKeys.defaultSemiBold)
    Spacer(Modifier.height(2.dp))
    UiText(description, style = TextStyleKeys.small)
  }
}

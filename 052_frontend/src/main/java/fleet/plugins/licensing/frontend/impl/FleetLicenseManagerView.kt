/*
 * Renders the Fleet licensing panel as a Compose view on an ElnoviaContext receiver: a header row
 * with the title and an add-license button, then a tinted card describing the current plan with an
 * upgrade button. The text is fixed and colors come from the active theme via getTheme, so the
 * view keeps no state of its own.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Image
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

const val fleetWindowPngPath = "fleet-window-icon.png"
/**
 * Both dimensions are 20 dp, so the plugin icon renders square.
 */
val PluginIconSize = DpSize(20.dp, 20.dp)

@Composable
fun ElnoviaContext.fleetLicenseManagerView() {
  Row(Modifier.fillMaxWidth()) {
    Column {
      // SpaceBetween puts the title at the left edge and the button at the right edge of the
      // full-width row.
      Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
      ) {
        UiText("Fleet", style = TextStyleKeys.header2SemiBold)
        Button(
          "Add New License...",
          action = {
          }
        )
      }

      Spacer(Modifier.height(12.dp))
      // Background comes before padding, so the rounded secondary fill covers the whole card and
      // the 16 dp padding insets only the content inside it.
      Row(
        Modifier.fillMaxWidth()
          .background(
            getTheme()[ThemeKeys.backgroundSecondary],
            RoundedCornerShape(8.dp)
          ).padding(16.dp)
      ) {
        Row {
          Image(
            fleetWindowPngPath,
            modifier = Modifier.size(PluginIconSize),
          )
        }
        // The text column after this spacer has weight 1f, so it fills the width the icon, spacers
        // and upgrade button leave, which keeps the button at the right edge.
        Spacer(Modifier.width(12.dp))

        // Информация о текущей лицензии
        Column(
          Modifier.weight(1f)
        ) {
          UiText(
            "Fleet Basic",
            style = TextStyleKeys.header3SemiBold
          )
          Spacer(Modifier.height(4.dp))
          UiText(
            "For any use. Without Smart Mode and Debug.",
            style = TextStyleKeys.defaultMultiline
          )
          Spacer(Modifier.height(8.dp))
          UiText(
            "Free",
            color = getTheme()[ThemeKeys.textSecondary],
            style = TextStyleKeys.medium
          )
        }

        // Кнопка Upgrade
        Spacer(Modifier.width(12.dp))
        Column {
          PrimaryButton(
            "Upgrade...",
            onClick = {
            }
          )
        }
      }
      Spacer(Modifier.width(12.dp))
    }
  }
}

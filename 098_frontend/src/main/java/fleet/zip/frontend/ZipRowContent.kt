/*
 * Lays out header labels with fixed widths: Size takes 80 dp, then a 16 dp spacer, then Date Time
 * takes 144 dp. Name follows with no width modifier.
 */
package fleet.zip.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ui.withModifier

// Header row of the zip listing: size, date/time and name columns
internal val ZipRowContent: RowScope.() -> Unit = {
  withModifier(Modifier.width(80.dp)) {
    UiText("Size")
  }
  Spacer(Modifier.width(16.dp))
  withModifier(Modifier.width(144.dp)) {
    UiText("Date Time")
  }
  UiText("Name")
}

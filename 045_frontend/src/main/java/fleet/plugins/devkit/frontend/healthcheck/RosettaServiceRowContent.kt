/*
 * Fills a health-check row with a "Rosetta Emulation:" label, an 8 dp gap, then the value read
 * from the given state cell. A true or false value is shown as text, while null shows the
 * HealthCheckRosettaSpinner wrapped in Delayed.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText

import elnovia.StateCell

internal class RosettaServiceRowContent(private val rosettaEmulationState: StateCell<Boolean?>) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        with(row) {
            UiText(text = "Rosetta Emulation:")
            Spacer(Modifier.width(8.dp))
            val rosettaEmulation = rosettaEmulationState.read()
            if (rosettaEmulation != null) {
                // Boolean.toString prints "true" or "false".
                UiText(text = rosettaEmulation.toString())
            } else {
                // The value is not known yet
                Delayed { HealthCheckRosettaSpinner(this) }
            }
        }
    }
}

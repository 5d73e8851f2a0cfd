/*
 * Renders the "Dependencies:" label, an 8dp gap and a checkbox bound to the shared
 * show-test-dependencies state cell, and ticking the checkbox flips the cell through
 * ToggleTestDependencies.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.StateCell

// Lambda to render the dependencies label and the checkbox for toggling test dependencies display
internal class TestDependenciesRow (private val showTestDependenciesState: StateCell<Boolean>) : (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        rowScope.UiText("Dependencies:")

        rowScope.Spacer(Modifier.width(8.dp))

        // The checkbox shows the cell's current value, and the toggle ignores the value it
        // receives and negates the stored one instead.
        val checked = showTestDependenciesState.read()
        rowScope.Checkbox(
            checked,
            ToggleTestDependencies(showTestDependenciesState),
            "show test dependencies"
        )
    }
}

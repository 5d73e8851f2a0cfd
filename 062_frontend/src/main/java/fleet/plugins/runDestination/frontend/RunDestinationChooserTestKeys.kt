package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ui.core.TestDataKey

/**
 * Keys under which the chooser hands its layout to tests.
 */
object RunDestinationChooserTestKeys {
  val InstallDestinationTextCoordinates = TestDataKey<MutableState<LayoutCoordinates?>>("run-destination-install-text")
}

package fleet.authentication

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

/**
 * Implementations draw their content as a composable inside a ElnoviaContext receiver.
 */
fun interface LicensePlaque {
  @Composable
  fun ElnoviaContext.render()
}

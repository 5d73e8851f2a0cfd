/*
 * Serializable enum with None as its only constant, encoded by name.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
enum class PreviewErrorsUiState {
  None,
}

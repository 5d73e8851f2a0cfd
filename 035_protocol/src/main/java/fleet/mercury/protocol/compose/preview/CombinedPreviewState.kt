/*
 * Bundles a preview's UI status, error state and image layout into one value that
 * kotlinx.serialization can encode and decode.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
data class CombinedPreviewState(
    val uiStatus: PreviewUiStatus,
    val errorsUiState: PreviewErrorsUiState,
    val imageLayout: PreviewImageLayout,
) {
    companion object {
        /**
         * Starting value before any result arrives: still loading, no errors, empty layout.
         */
        val DEFAULT: CombinedPreviewState = CombinedPreviewState(
            uiStatus = PreviewUiStatus.Loading,
            errorsUiState = PreviewErrorsUiState.None,
            imageLayout = PreviewImageLayout.EMPTY,
        )
    }
}

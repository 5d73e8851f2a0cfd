/*
 * Pairs an error banner's text with actions drawn in a Compose row, which is empty by default.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.RowScope

internal data class ErrorBannerData(val text: String, val actionsRenderer: RowScope.() -> Unit = {})

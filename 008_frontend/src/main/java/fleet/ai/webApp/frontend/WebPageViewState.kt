/*
 * Serializable choice between the Source and View modes for a web page.
 */
package fleet.ai.webApp.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class WebPageViewState {
    Source,
    View
}

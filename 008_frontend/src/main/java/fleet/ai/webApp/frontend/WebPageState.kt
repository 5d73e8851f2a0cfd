/*
 * Serializable page load states, where isFinal is true only for Loaded and Error.
 */
package fleet.ai.webApp.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class WebPageState(val isFinal: Boolean) {
    Initial(false),
    Loading(false),
    Loaded(true),
    Error(true)
}

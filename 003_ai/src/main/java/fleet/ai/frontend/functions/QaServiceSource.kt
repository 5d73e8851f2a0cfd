/*
 * Serializable enum of sources for the Qa service, including Disabled.
 */
package fleet.ai.frontend.functions

import kotlinx.serialization.Serializable

@Serializable
enum class QaServiceSource { Disabled, Fleet, FleetAndKotlin }

/*
 * Serializable pair of default start and stop option strings for storage.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import kotlinx.serialization.Serializable

@Serializable
data class ProfilingOptionsDefaults(val startDefaults: String, val stopDefaults: String)

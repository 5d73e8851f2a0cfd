/*
 * Ranks a smart-mode problem; each problem entity stores one, serialized.
 */
package fleet.plugins.smartMode.common.api

import kotlinx.serialization.Serializable

@Serializable
enum class SmartModeProblemSeverity { Info, Warning, Error }

/*
 * Serializable record naming a toolchain with its languages, searches and environment, each kept
 * as a duplicate-free set.
 */
package fleet.ai.frontend.api.workspace

import kotlinx.serialization.Serializable

@Serializable
data class ToolchainDescription(val name: String,
                                val languages: Set<String>,
                                val searches: Set<String>,
                                val environment: Set<String>)

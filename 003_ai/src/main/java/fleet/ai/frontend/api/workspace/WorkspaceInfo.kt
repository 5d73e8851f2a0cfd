/*
 * Serializable data model describing a workspace: its name and descriptions, sets of
 * architectures, frameworks, target OSes, environment and languages, a string-keyed map of
 * toolchain setups, and optional run, build and test scripts.
 */
package fleet.ai.frontend.api.workspace

import kotlinx.serialization.Serializable

@Serializable
data class WorkspaceInfo(
    val name: String,
    val shortDescription: String,
    val longDescription: String,
    val architectureDescription: Set<String>,
    val frameworks: Set<String>,
    val targetOs: Set<String>,
    val toolchains: Map<String, ToolchainSetup>,
    val environment: Set<String>,
    val languages: Set<String>,
    val mainLanguages: Set<String>,
    val runApp: RunApp? = null,
) {
    /**
     * Script commands for running, building and testing; localAddress has a default, so serialized
     * input may leave it out.
     */
    @Serializable
    data class RunApp(
        val runScript: String,
        val buildScript: String,
        val testScript: String,
        val localAddress: String? = null,
    )

    /**
     * When libraries is absent from input, it decodes as an empty set.
     */
    @Serializable
    data class ToolchainSetup(
        val tool: ToolchainDescription, val libraries: Set<String> = emptySet()
    )



    companion object {
        /**
         * Value with every string blank, every collection empty and runApp null.
         */
        val Empty: WorkspaceInfo = WorkspaceInfo(
            name = "",
            shortDescription = "",
            longDescription = "",
            architectureDescription = emptySet(),
            frameworks = emptySet(),
            targetOs = emptySet(),
            toolchains = emptyMap(),
            environment = emptySet(),
            languages = emptySet(),
            mainLanguages = emptySet(),
            runApp = null
        )
    }
}

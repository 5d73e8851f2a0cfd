/*
 * An immutable record of a project's build analysis: collected requirement texts, analysed files
 * and listings, any devcontainer or Dockerfile found, build and run commands, and progress flags.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.api.FileEntry
import fleet.api.ProtocolPath
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile

/**
 * Only project and projectDir lack defaults, so a new instance starts with empty texts and
 * collections, null files and commands, and shouldContinue set to true.
 */
data class AiProjectBuildRequirements(
    val project: AiProject,
    val projectDir: FileAddress,
    val requirementsJson: String = "",
    val requirementsFull: String = "",
    val analysed: List<FileAddress> = emptyList(),
    val devcontainer: AiProjectFile? = null,
    val dockerfile: AiProjectFile? = null,
    val buildCommand: String? = null,
    val runCommand: String? = null,
    val shouldContinue: Boolean = true,
    val functionCalled: Boolean = false,
    val files: Map<String, String> = emptyMap(),
    val listings: Map<ProtocolPath, List<FileEntry>> = emptyMap(),
    val supportCode: Boolean = false,
)

// Stand-in for the host's AI project model: one file of a generated project, with its text.
package fleet.common.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiProjectFile(val name: String, val path: String, val content: String)

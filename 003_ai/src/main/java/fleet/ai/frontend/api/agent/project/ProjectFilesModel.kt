package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile
import kotlinx.serialization.Serializable

/**
 * The files a model generates for a project, as the JSON answer it is asked for.
 */
@Serializable
internal data class ProjectFilesModel(val files: List<AiProjectFile>)

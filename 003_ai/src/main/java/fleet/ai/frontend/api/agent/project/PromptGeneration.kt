package fleet.ai.frontend.api.agent.project

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.requestLlmSync
import fleet.common.topology.Filesystem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }

/**
 * Asks the model for an answer of [outputType]: the JSON object of its answer, which may stand in a
 * code block, decoded.
 */
internal suspend fun <T> Prompt.generate(outputType: KSerializer<T>): Result<T> =
  requestLlmSync(this).mapCatching { answer ->
    json.decodeFromString(outputType, answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1))
  }

/**
 * Writes the generated files that are not on disk yet below the agent's project folder and gives
 * them by path.
 */
internal suspend fun Map<String, String>.readProjectFiles(fs: Filesystem, agent: LocalProjectExtractDependenciesAgent): Map<String, String> =
  AiProjectGeneration.writeToFs(fs, agent.projectDir, this)

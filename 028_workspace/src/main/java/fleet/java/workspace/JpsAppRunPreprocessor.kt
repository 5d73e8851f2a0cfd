package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JpsAppRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

/**
 * With a debug port, the app's JVM gets the debug agent option ahead of its own options; otherwise the task is
 * unchanged.
 */
internal data class JpsAppRunPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val debugPort = runTask.debugPort ?: return runTask
    val appTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JpsAppRunTask.serializer(), runTask.task)
    val updatedTask = appTask.copy(options = listOf(buildJavaAgentDebugArgument(debugPort)) + appTask.options)
    return runTask.copy(task = Json.encodeToJsonElement(JpsAppRunTask.serializer(), updatedTask))
  }

  companion object : EntityType<JpsAppRunPreprocessor>(JpsAppRunPreprocessor::class, ::JpsAppRunPreprocessor, RunTaskPreprocessor)
}

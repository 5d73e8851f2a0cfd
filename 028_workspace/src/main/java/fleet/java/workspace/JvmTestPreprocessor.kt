/*
 * Rewrites a test run task before launch. Its JSON payload is decoded as a JpsTestRunTask,
 * ignoring unknown keys, and gets a debug argument when a debug port is set. The task is then
 * re-encoded and marked with JPS_IS_TEST in its meta.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JpsTestRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.serialization.json.Json

internal data class JvmTestPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<JvmTestPreprocessor>(JvmTestPreprocessor::class, ::JvmTestPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val jpsTestRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JpsTestRunTask.serializer(), runTask.task)
    val usedDebugPortOrNull = runTask.debugPort
    val fixedTask = if (usedDebugPortOrNull != null) {
      // The debug argument is prepended so that it comes before the task's existing JVM options.
      jpsTestRunTask.copy(
        options = listOf(buildJavaAgentDebugArgument(usedDebugPortOrNull)) + jpsTestRunTask.options,
      )
    }
    else {
      jpsTestRunTask
    }
    /**
     * Map addition lets this entry replace any JPS_IS_TEST value already present.
     */
    val meta = runTask.meta + mapOf("JPS_IS_TEST" to "true")
    return runTask.copy(
      task = Json.encodeToJsonElement(JpsTestRunTask.serializer(), fixedTask),
      meta = meta,
    )
  }
}

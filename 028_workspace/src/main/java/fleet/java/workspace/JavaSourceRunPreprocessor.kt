/*
 * Rewrites a Java source run task before it is launched. When the run task has a debug port, a
 * Java agent debug argument built from that port is added to the task's options and the task is
 * re-encoded; without a port, the run task is returned as it is.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JavaSourceRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

internal data class JavaSourceRunPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    // Unknown keys in the task JSON are ignored on decoding, so re-encoding the copy writes only
    // the fields of JavaSourceRunTask.
    val javaSourceRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JavaSourceRunTask.serializer(), runTask.task)
    val debugPort = runTask.debugPort
    return if (debugPort != null) {
      // The debug agent argument goes before the task's own options
      val updatedTask = javaSourceRunTask.copy(
        options = listOf(buildJavaAgentDebugArgument(debugPort.toInt())) + javaSourceRunTask.options
      )
      // Only the task payload is replaced. The other run task fields, including debugPort, carry
      // over unchanged.
      runTask.copy(
        task = Json.encodeToJsonElement(JavaSourceRunTask.serializer(), updatedTask)
      )
    }
    else runTask
  }

  companion object : EntityType<JavaSourceRunPreprocessor>(JavaSourceRunPreprocessor::class, ::JavaSourceRunPreprocessor, RunTaskPreprocessor)
}

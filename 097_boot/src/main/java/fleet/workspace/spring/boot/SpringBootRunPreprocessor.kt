/*
 * Rewrites a Spring Boot run task before launch: with a debug port set, it decodes the task JSON,
 * puts the agent debug argument before the existing options and re-encodes it; without one, the
 * task passes through.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.java.workspace.debugPort
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal data class SpringBootRunPreprocessor(override val eid: EID) : RunTaskPreprocessor {

  companion object : EntityType<SpringBootRunPreprocessor>(
    SpringBootRunPreprocessor::class,
    ::SpringBootRunPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    /**
     * Decoding ignores unknown keys, but re-encoding uses the default Json, so fields
     * SpringBootTask doesn't declare are lost from a rewritten task.
     */
    val springBootTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<SpringBootTask>(runTask.task)
    val debugPort = runTask.debugPort
    return if (debugPort != null) {
      // Prepend the debugger agent argument to the JVM options
      val springBootRunTask = springBootTask.copy(
        options = listOf(buildJavaAgentDebugArgument(debugPort)) + springBootTask.options
      )
      runTask.copy(task = Json.encodeToJsonElement(springBootRunTask))
    }
    else {
      runTask
    }
  }
}

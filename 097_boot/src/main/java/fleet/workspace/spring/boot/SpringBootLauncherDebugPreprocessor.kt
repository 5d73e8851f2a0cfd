/*
 * When the run task is marked for debugging, returns it with JVM auto-attach applied through
 * withJvmAutoAttach; otherwise the task passes through unchanged. The companion declares it as a
 * RunTaskPreprocessor entity type.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.debug
import fleet.java.workspace.withJvmAutoAttach
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

data class SpringBootLauncherDebugPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask = if (runTask.debug) runTask.withJvmAutoAttach() else runTask

  companion object : EntityType<SpringBootLauncherDebugPreprocessor>(
    SpringBootLauncherDebugPreprocessor::class,
    ::SpringBootLauncherDebugPreprocessor,
    RunTaskPreprocessor
  )
}

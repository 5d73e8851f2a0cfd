/*
 * A run task preprocessor entity that marks a debugged task with the JVM auto-attach meta key and
 * passes any other task through unchanged.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.debug
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * A debugged task asks for the debugger to attach to its JVMs.
 */
internal data class JpsAppLauncherDebugPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask = if (runTask.debug) runTask.withJvmAutoAttach() else runTask

  /**
   * The companion registers the type as a RunTaskPreprocessor entity built from its EID.
   */
  companion object : EntityType<JpsAppLauncherDebugPreprocessor>(
    JpsAppLauncherDebugPreprocessor::class,
    ::JpsAppLauncherDebugPreprocessor,
    RunTaskPreprocessor,
  )
}

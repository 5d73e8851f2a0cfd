package fleet.java.workspace

import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsAppRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

/** The run task meta key of the port a debugged JVM listens on. */
const val DEBUG_PORT_META_KEY: String = "debugPort"

/** The run task meta key that asks for a debugger to attach to each JVM the task starts. */
const val JVM_AUTO_ATTACH_META_KEY: String = "jvmAutoAttach"

/**
 * The JDWP agent option that makes a JVM listen for a debugger on [port] (0: a free port, which it prints) without
 * waiting for one, e.g. "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=5005".
 */
fun buildJavaAgentDebugArgument(port: Int): String = "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=$port"

/** The port the task's JVM is to listen on for a debugger, or null when the task is not debugged. */
val RunTask.debugPort: Int? get() = meta[DEBUG_PORT_META_KEY]?.toIntOrNull()

/** The task, asking for a debugger to attach to each JVM it starts, as its output tells where. */
fun RunTask.withJvmAutoAttach(): RunTask = copy(meta = meta + (JVM_AUTO_ATTACH_META_KEY to "true"))

/** A debugged JVM test task, as a debugged app, asks for the debugger to attach to its JVMs. */
fun ContributionScope.createDebugExtensions() {
  new(JpsAppLauncherDebugPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JVM_TEST_TYPE
  }
}

/**
 * One processor for each JVM task type of this plug-in: the first JVM of a run that asks for it gets the run's debug
 * session, later ones attach to it.
 */
fun ContributionScope.createSingleton() {
  for (type in listOf(JavaSourceRunTask.LEGACY_TYPE, JpsAppRunTask.LEGACY_TYPE, JVM_TEST_TYPE)) {
    new(JvmDebugOutputProcessor) {
      it[RunTaskOutputProcessor.typeAttr] = type
    }
  }
}

package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.debug
import fleet.common.topology.all
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.java.workspace.debugPort
import fleet.java.workspace.withJvmAutoAttach
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * Puts the debugger agent argument into the run task meta under [AMPER_JVM_ARGS],
 * formatted as the Amper `--jvm-args` option, and enables JVM auto-attach.
 */
internal data class AddDebugParametersPreprocessor(override val eid: EID) : RunTaskPreprocessor {
    /**
     * Leaves the task unchanged unless it is a debug run with a port and a debug backend exists.
     */
    override suspend fun preprocess(runTask: RunTask): RunTask {
        if (!runTask.debug) return runTask

        val debugPort = runTask.debugPort ?: return runTask

        // Skip if no debug backend is available
        if (all(DebugBackendApi).none()) {
            return runTask
        }

        val debugEnvParameter = buildJavaAgentDebugArgument(debugPort)
        // Copies the meta map so the incoming task's meta is not modified.
        val meta = HashMap(runTask.meta).apply {
            // Quoting keeps the agent argument a single value; AmperLauncher passes this whole
            // string as one command-line argument.
            this[AMPER_JVM_ARGS] = "$AMPER_JVM_ARGS_OPTION=\"$debugEnvParameter\""
        }

        return runTask
            .copy(meta = meta)
            .withJvmAutoAttach()
    }

    internal companion object : EntityType<AddDebugParametersPreprocessor>(
        AddDebugParametersPreprocessor::class,
        ::AddDebugParametersPreprocessor,
        RunTaskPreprocessor)
}

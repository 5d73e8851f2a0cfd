package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.java.protocol.JvmDebugAddress
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver

/**
 * For a task that asks for it (withJvmAutoAttach), reads where each JVM listens for a debugger from its output: the
 * first port gets the run's debug session, each later new port a debugger attached to it.
 */
internal data class JvmDebugOutputProcessor(override val eid: EID) : RunTaskOutputProcessor {
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    if (runTask.meta[JVM_AUTO_ATTACH_META_KEY] != "true") return OutputProcessingResult(previousOutput)
    val seen = mutableSetOf<Int>()
    val output = previousOutput.withStdoutLineObserver(findPluginScope(JavaWorkspacePlugin)) { line ->
      // The line end is given back, so a port is only read whole.
      val port = REGEX.find("$line\n")?.groupValues?.get(1)?.toInt() ?: return@withStdoutLineObserver
      if (!seen.add(port)) return@withStdoutLineObserver
      val address = JvmDebugAddress(runTask.workingDir.hostId, null, port)
      if (seen.size == 1) change(CreateJvmDebugSession(runTask, address, previousOutput.runNodeEntity))
      else change(AttachJvmDebugger(address))
    }
    return OutputProcessingResult(output)
  }

  companion object : EntityType<JvmDebugOutputProcessor>(JvmDebugOutputProcessor::class, ::JvmDebugOutputProcessor, RunTaskOutputProcessor) {
    private val REGEX = Regex("Listening for transport dt_socket at address: (\\d+)\\D")
  }
}

/*
 * Gives a build's run output a progress entity fed through a channel: one coroutine in the
 * plug-in's scope copies channel values into the entity, a second waits until the previous output
 * stops running, then sends 1 and closes the channel. The second job is returned with the output,
 * which passes on unchanged.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Shows a progress bar with the build's output: empty while the build runs, full once it has ended.
 */
internal data class BuildWriteClassesOutputProcessor(override val eid: EID) : RunTaskOutputProcessor {
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    val progressOutputEntity = change(ProgressOutputEntityFactory(previousOutput))
    // CONFLATED keeps only the latest value, so send never suspends and the reader sees the newest
    // progress.
    val progressChannel = Channel<Float>(Channel.CONFLATED)
    val pluginScope = findPluginScope(JavaWorkspacePlugin)
    pluginScope.launch { UpdateProgressFromChannel(progressOutputEntity, progressChannel)() }
    val job = pluginScope.launch {
      val isRunning = IsPreviousOutputRunning(previousOutput)
      waitFor { !isRunning() }
      progressChannel.send(1f)
      progressChannel.close()
    }
    return OutputProcessingResult(previousOutput, job)
  }

  companion object : EntityType<BuildWriteClassesOutputProcessor>(
    BuildWriteClassesOutputProcessor::class,
    ::BuildWriteClassesOutputProcessor,
    RunTaskOutputProcessor,
  )
}

package fleet.plugins.javacript.workspace.unitTesting

import com.intellij.smRunner.OutputStreamType
import com.intellij.smRunner.OutputType
import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.common.run.api.projectDir
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.NodeDebugSession
import fleet.plugins.javacript.workspace.createNodeDebugSession
import fleet.plugins.javacript.workspace.debugStrings
import fleet.plugins.javacript.workspace.parseConnectionOptionsOrNull
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.test.createTestTree
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform

@Suppress("EXPERIMENTAL_API_USAGE_ERROR")
interface JsTestMessagesProcessor : RunTaskOutputProcessor {
  fun isRerun(runTask: RunTask): Boolean
  
  fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
  ): JsTestOutputParser
  
  /**
   * Splits each blob on "\n" and restores the newline on all pieces but the last, which is emitted
   * bare only if non-empty. Example: "a\nb" gives "a\n" and "b"; "a\n" gives only "a\n".
   */
  private fun ReceiveChannel<Blob>.linesFlow(): Flow<String> {
    return consumeAsFlow().transform { blob ->
      val lines = blob.bytes.decodeToString().split("\n")
      lines.forEachIndexed { idx, s ->
        if (idx == lines.count() - 1) {
          if (s.isNotEmpty()) emit(s)
        }
        else {
          emit("$s\n")
        }
      }
    }
  }
  
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    @Suppress("EXPERIMENTAL_API_USAGE_ERROR")
    val isRerun = isRerun(runTask)
    val runNodeEntity = previousOutput.runNodeEntity
    val outputChannel = Channel<Blob>(Channel.BUFFERED)
    val debugInProgress = mutableSetOf<Int>()
    val processJob = findPluginScope(JSWorkspacePlugin).saga(runNodeEntity) {
      // the output channel is closed when processing ends, with the failure if there was one
      var cause: Throwable? = null
      try {
        val outputType = OutputType<String>("stdout", OutputStreamType.STDOUT)
        val testRoot = change {
          shared {
            createTestTree(TestNodeType.OTHER, previousOutput.runNodeEntity, runTask) {
              title = runTask.title
              status = TestingState.RUNNING
            }
          }
        }
        val host = waitForNotNull { Host.lookup(runTask.workingDir.hostId) }
        // Prefer the project directory over the task's working directory.
        val workingDir = runTask.projectDir() ?: runTask.workingDir
        val splitter = createMessageSplitter(testRoot, outputChannel, isRerun, workingDir)
        val mainProcessPid = previousOutput.execApiProcess.pid
        val debugSessionState = MutableStateFlow<NodeDebugSession?>(null)
        
        val stdoutLineFlow = previousOutput.execApiProcess.stdout.linesFlow()
        val stderrLineFlow = previousOutput.execApiProcess.stderr.linesFlow()
        // Every line passes through this side effect upstream of any debounce, so all lines reach
        // the splitter unless returned early below.
        val flow = merge(stdoutLineFlow, stderrLineFlow).onEach { line ->
          val debugSessionOptions = if (runTask.debug && (mainProcessPid != null)) {
            parseConnectionOptionsOrNull(line, host.os.isWindows)
          } else null
          if (runTask.debug && line.trim().toString() in debugStrings) {
            // do not write out these strings when debugging
            return@onEach
          }
          // Only the first sighting of a port is handled; the termination callback clears the set
          // so ports can be handled again.
          if (debugSessionOptions != null && debugInProgress.add(debugSessionOptions.port)) {
            do {
              val oldSession = debugSessionState.value
              val session = oldSession
                              ?.also { it.childrenChannel.send(debugSessionOptions) }
                            ?: createNodeDebugSession(
                              anchor = previousOutput.runNodeEntity,
                              host = host,
                              mainProcessPid = mainProcessPid!!,
                              mainOptions = debugSessionOptions,
                              coroutineScope = this
                            ) {
                              previousOutput.execApiProcess.destroy()
                              debugInProgress.clear()
                            }
              
            }
            // Retry if the state changed meanwhile: the first port creates the session and later
            // ports go to that session's childrenChannel.
            while (!debugSessionState.compareAndSet(oldSession, session))
            // Connection lines never reach the splitter.
            return@onEach
            
          }
          splitter.process(line, outputType)
        }.onCompletion {
          // Flush pending text before building the tree so the last messages are in it.
          splitter.flush()
          splitter.buildTestTree()
        }
        if (runTask.debug) {
          flow.collect()
        }
        else {
          flow.debounce(5.seconds).collect()
        }
      }
      catch (e: Throwable) {
        cause = e
        throw e
      }
      finally {
        // Readers of the returned stdout see either the end or the failure that stopped
        // processing.
        outputChannel.close(cause)
      }
    }
    
    return OutputProcessingResult(
      previousOutput.copy(
        execApiProcess = previousOutput.execApiProcess.copy(
          stdout = outputChannel,
          stderr = Channel(Channel.RENDEZVOUS)
        )),
      processJob)
  }
}

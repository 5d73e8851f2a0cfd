/*
 * Turns the stdout and stderr of a JavaScript test process into a test tree and a rebuilt output
 * stream. processOutput creates a running root test node, then starts a saga that merges both
 * streams as lines and hands each line to the parser from createMessageSplitter. That parser
 * writes into the channel that becomes the returned stdout. linesFlow cuts byte blobs into lines
 * and uses incompleteUtf8TailLength to hold back split UTF-8 characters. In debug runs, lines
 * carrying connection options open or extend a Node debug session instead of reaching the parser.
 */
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
  
  /**
   * Called once per run inside the saga, after the root node exists. The parser gets every
   * non-debug line and is flushed, then asked to build the tree, when the merged flow completes.
   */
  fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
  ): JsTestOutputParser
  
  private fun ReceiveChannel<Blob>.linesFlow(): Flow<String> {
    // bytes of a character that is not complete yet are held back until the next blob
    var pending = ByteArray(0)
    return consumeAsFlow().transform { blob ->
      val bytes = pending + blob.bytes
      // Example: a blob ending in a three-byte lead byte plus one continuation byte gives a tail
      // of 2, so those two bytes move to pending and are prepended to the next blob.
      val complete = bytes.size - incompleteUtf8TailLength(bytes)
      pending = bytes.copyOfRange(complete, bytes.size)
      val lines = bytes.copyOfRange(0, complete).decodeToString().split("\n")
      // Every piece but the last gets its newline back; a trailing fragment is emitted bare, so a
      // line cut between blobs arrives as two strings.
      lines.forEachIndexed { idx, s ->
        if (idx == lines.count() - 1) {
          if (s.isNotEmpty()) emit(s)
        }
        else {
          emit("$s\n")
        }
      }
    }.onCompletion { cause ->
      if (cause == null && pending.isNotEmpty()) emit(pending.decodeToString())
    }
  }
  
  private fun incompleteUtf8TailLength(bytes: ByteArray): Int {
    var i = bytes.size - 1
    var n = 0
    // Walks back over at most three continuation bytes (bit pattern 10xxxxxx).
    while (i >= 0 && n < 3 && (bytes[i].toInt() and 0xC0) == 0x80) {
      i--
      n++
    }
    // An empty array or one made only of continuation bytes holds nothing back.
    if (i < 0) return 0
    val lead = bytes[i].toInt() and 0xFF
    val need = when {
      lead >= 0xF0 -> 4
      lead >= 0xE0 -> 3
      lead >= 0xC0 -> 2
      else -> 1
    }
    // Example: a four-byte lead with two continuations gives n = 2 and need 4 > 3, so 3 bytes
    // wait; with three continuations 4 > 4 fails and 0 is returned.
    return if (need > n + 1) n + 1 else 0
  }
  
  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    @Suppress("EXPERIMENTAL_API_USAGE_ERROR")
    val isRerun = isRerun(runTask)
    val runNodeEntity = previousOutput.runNodeEntity
    val outputChannel = Channel<Blob>(Channel.BUFFERED)
    // Ports already seen; a repeated announcement of the same port fails add and goes to the
    // parser as plain output.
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
        // Suspends until the host is known, because its OS decides how connection lines are
        // parsed.
        val host = waitForNotNull { Host.lookup(runTask.workingDir.hostId) }
        val workingDir = runTask.projectDir() ?: runTask.workingDir
        val splitter = createMessageSplitter(testRoot, outputChannel, isRerun, workingDir)
        val mainProcessPid = previousOutput.execApiProcess.pid
        val debugSessionState = MutableStateFlow<NodeDebugSession?>(null)
        
        val stdoutLineFlow = previousOutput.execApiProcess.stdout.linesFlow()
        val stderrLineFlow = previousOutput.execApiProcess.stderr.linesFlow()
        val flow = merge(stdoutLineFlow, stderrLineFlow).onEach { line ->
          val debugSessionOptions = if (runTask.debug && (mainProcessPid != null)) {
            parseConnectionOptionsOrNull(line, host.os.isWindows)
          } else null
          if (runTask.debug && line.trim().toString() in debugStrings) {
            // do not write out these strings when debugging
            return@onEach
          }
          if (debugSessionOptions != null && debugInProgress.add(debugSessionOptions.port)) {
            // The state is replaced only if it still holds the session read at the top; otherwise
            // the step repeats with the newer value.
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
                              // When the session calls back, the process is destroyed and the seen
                              // ports are forgotten.
                              previousOutput.execApiProcess.destroy()
                              debugInProgress.clear()
                            }
              
            }
            while (!debugSessionState.compareAndSet(oldSession, session))
            return@onEach
            
          }
          splitter.process(line, outputType)
        }.onCompletion {
          splitter.flush()
          splitter.buildTestTree()
        }
        // onEach sits upstream of debounce, so the parser sees every line even though the debounce
        // drops lines that arrive within 5 seconds of the next one.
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
        // Readers of the returned stdout see the saga's failure as the close cause.
        outputChannel.close(cause)
      }
    }
    
    // stderr lines already travel through the merged flow, so the returned stderr is a fresh
    // rendezvous channel.
    return OutputProcessingResult(
      previousOutput.copy(
        execApiProcess = previousOutput.execApiProcess.copy(
          stdout = outputChannel,
          stderr = Channel(Channel.RENDEZVOUS)
        )),
      processJob)
  }
}

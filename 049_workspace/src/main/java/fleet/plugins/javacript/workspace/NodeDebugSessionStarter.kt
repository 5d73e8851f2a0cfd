/*
 * Rewrites the stdout of debug runs of Node, npm and browser tasks. Each output line is checked
 * for debug connection options: the first new port starts a debug session, and later new ports are
 * sent to that session's children channel. Any other line is passed on with CRLF line endings. The
 * port set and the session flow are created once per run and shared by every call of the
 * line-processing lambda. The session's dispose callback destroys the process and clears the port
 * set.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.common.run.api.isTerminal
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.NpmTask
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitForNotNull
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineProcessor
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.decodeFromJsonElement

internal data class NodeDebugSessionStarter(override val eid: Int) : RunTaskOutputProcessor {
    companion object : EntityType<NodeDebugSessionStarter>(
        NodeDebugSessionStarter::class,
        ::NodeDebugSessionStarter,
        RunTaskOutputProcessor,
    )

    override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
        /**
         * Only the three legacy task types with the debug flag set are observed. Every other task
         * keeps its previous output unchanged.
         */
        val isNodeDebugTask = (runTask.type == NodeJsTask.LEGACY_TYPE ||
                               runTask.type == NpmTask.LEGACY_TYPE ||
                               runTask.type == BrowserTask.LEGACY_TYPE) &&
                              runTask.debug
        val output =
            if (isNodeDebugTask) observedOutput(previousOutput, runTask)
            else previousOutput
        return OutputProcessingResult(output)
    }

    private suspend fun observedOutput(previousOutput: RunOutput, runTask: RunTask): RunOutput {
        // Holds the ports that already have a session. Because add returns false for a repeated
        // port, a second announcement of the same port is forwarded as plain text and does not
        // start another session.
        val debugInProgress = mutableSetOf<Int>()
        val mainProcessPid = previousOutput.execApiProcess.pid
        val host = waitForNotNull { Host.lookup(runTask.workingDir.hostId) }
        // The task is always decoded as a BrowserTask, only to read its url. Any decoding failure
        // leaves browserUrl null.
        val task = try {
            jsonIgnoreUnknownKeys.value.decodeFromJsonElement<BrowserTask>(runTask.task)
        }
        catch (e: Throwable) {
            null
        }
        val browserUrl = task?.url
        val sessionState = MutableStateFlow<NodeDebugSession?>(null)
        val scope = findPluginScope(JSWorkspacePlugin)
        return withStdoutLineProcessor(previousOutput, scope) f@{ line: String, sendChannel: SendChannel<Blob> ->
            // Lines are dropped once the run node is terminal or the main process has no pid
            if (isTerminal(previousOutput.runNodeEntity.status) || mainProcessPid == null) return@f

            // Options are parsed before the debugStrings check, but a line whose trimmed text is
            // in debugStrings is dropped either way.
            val nodeDebugConnectionEnv = parseConnectionOptionsOrNull(line, isWindows(host.os))
            val nodeDebugConnectionOptions = nodeDebugConnectionEnv?.copy(browserUrl = browserUrl)
            if (line.trim() in debugStrings)
                return@f

            // Creating the session or sending to its channel runs inside update, so sessionState
            // holds at most one session for this run.
            if (nodeDebugConnectionOptions != null && debugInProgress.add(nodeDebugConnectionOptions.port)) {
                val pluginScope = findPluginScope(JSWorkspacePlugin)
                sessionState.update { session ->
                    session?.also { it.childrenChannel.send(nodeDebugConnectionOptions) }
                    ?: createNodeDebugSession(
                        previousOutput.runNodeEntity,
                        host,
                        mainProcessPid,
                        nodeDebugConnectionOptions,
                        pluginScope,
                        onDispose = {
                            previousOutput.execApiProcess.destroy()
                            debugInProgress.clear()
                        }
                    )
                }
            }
            else {
                sendChannel.send(line.toBlobWithCorrectLineEnding())
            }
        }
    }

    /**
     * Replacing CRLF first prevents doubling. "a\r\n" becomes "a\n" and then "a\r\n", while "b\n"
     * becomes "b\r\n" and not "b\r\r\n".
     */
    internal fun String.toBlobWithCorrectLineEnding(): Blob {
        // lines can be ending either with "\n" or "\r\n", they are
        // normalized to "\r\n"
        val lineWithCorrectLineEnding = this
                .replace("\r\n", "\n")
                .replace("\n", "\r\n")

        return Blob(lineWithCorrectLineEnding.encodeToByteArray())
    }
}

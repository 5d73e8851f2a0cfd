package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import fleet.api.isWindows
import fleet.api.exec.processOutput
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.setStatusToStopped
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.run.api.v2.internal.LauncherApi
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.kernel.tryWithCondition
import fleet.plugins.javascript.common.node.NodeInterpreter
import fleet.rpc.client.durable
import fleet.rpc.client.RpcClientException
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Built once, on the first read, and shared after that.
 */
val debugStrings: Set<String> by lazy {
  createDebugStrings()
}

fun parseConnectionOptionsOrNull(initialInput: String, windows: Boolean): NodeDebuggerOptions? {
  // Only the first line is parsed, and it is trimmed only when a newline is present.
  val line = if ("\n" !in initialInput) initialInput else initialInput.substring(0, initialInput.indexOf("\n")).trim()
  val indexOfProto = line.indexOf("ws://")
  if (indexOfProto < 0) return null

  val addressString = line.substring(indexOfProto).trimEnd()
  val comma = addressString.indexOf(',')
  val endIndex = if (comma < 0) addressString.length - 1 else comma
  val portSeparator = addressString.lastIndexOf(":", endIndex)
  if (portSeparator == -1) return null

  val slash = addressString.indexOf('/', portSeparator)
  if (slash == -1) return null

  val port = addressString.substring(portSeparator + 1, slash).trim().toIntOrNull()
  if (port == null) {
    KLoggers.logger(NodeJsTask::class).warn { "Failed to parse port number from line: $line" }
    return null
  }

  val assignedWsHost = addressString.substring(5, portSeparator)
  var host = assignedWsHost
  if (windows) {
    // Strip trailing ":suffix" parts of the host, stepping over "::" of IPv6 addresses
    var colon = host.lastIndexOf(':')
    // The attempt cap bounds the loop at ten steps whatever the host text is; for example
    // "localhost:x" becomes "localhost" in one step.
    var attempt = 0
    while (colon > 0 && attempt < 10) {
      val indexOfColonColon = host.indexOf("::", colon)
      if (colon != indexOfColonColon) {
        host = host.substring(0, colon)
        colon = host.lastIndexOf(':')
      }
      else {
        // A colon that begins "::" is kept, and the search resumes to its left.
        colon = host.lastIndexOf(':', indexOfColonColon - 1)
      }
      attempt++
    }
  }

  return NodeDebuggerOptions(
    host = host,
    port = port,
    uid = addressString.substring(slash + 1).trim(),
    remote = windows,
  )
}

/**
 * Returns at once; the saga keeps running in coroutineScope for the life of the anchor.
 */
internal fun createNodeDebugSession(
  anchor: Entity,
  host: Host,
  mainProcessPid: Int,
  mainOptions: NodeDebuggerOptions,
  coroutineScope: CoroutineScope,
  onDispose: suspend () -> Unit,
): NodeDebugSession {
  // The watcher sends to this channel and the collector receives from it; the caller also gets it
  // through NodeDebugSession.
  val childrenChannel = Channel<NodeDebuggerOptions>(Channel.BUFFERED)
  coroutineScope.saga(anchor) {
    val mainSession = change {
      createMainSession(anchor, mainOptions)
    }

    // The map is seeded with the main port, so the main process's own port is never opened again
    // as a child.
    val sessionByPort = MutableStateFlow(
      mapOf(
        mainOptions.port to mainSession
      )
    )

    mainSession.onDispose(coroutineScope) {
      // The stop and the callback run in this order in a new coroutine in the outer scope.
      coroutineScope.launch {
        anchor.stop()
        onDispose()
      }
    }

    // The watcher and the collector are tied to the anchor staying Running; after they end, the
    // map's sessions are cleared in one change.
    tryWithCondition(
      condition = { anchor.status == RunNodeStatus.Running },
      body = {
        launch {
          watchChildProcessPorts(mainProcessPid, host, childrenChannel)
        }
        createChildDebugSessions(anchor, childrenChannel, sessionByPort)
      }
    )

    change {
      clearSessionsInChange(sessionByPort)
    }
  }
  return NodeDebugSession(
    childrenChannel = childrenChannel
  )
}

/**
 * Only the two anchor types are handled; any other entity throws.
 */
internal val Entity.status: RunNodeStatus
  get() = when (this) {
    is RunNodeEntity -> status
    is LaunchStepEntity<*> -> status
    else -> error("Unexpected anchor type: ${this::class.simpleName}")
  }

internal fun SharedChangeScope.createDebugSessionEntity(anchor: Entity, options: NodeDebuggerOptions): DebugSessionEntity {
  return when (anchor) {
    is RunNodeEntity -> createDebugSessionEntity(
      platform = nodeDebuggerId,
      parameters = Json.encodeToJsonElement(options),
      runNodeEntity = anchor,
    )
    is LaunchStepEntity<*> -> createDebugSessionEntity(
      platform = nodeDebuggerId,
      parameters = Json.encodeToJsonElement(options),
      launchStepEntity = anchor,
    )
    else -> error("Unexpected anchor type: ${anchor::class.simpleName}")
  }
}

/**
 * A run node is marked stopped, while a launch step is aborted through the first LauncherApi found
 * on all hosts.
 */
internal suspend fun Entity.stop() {
  when (this) {
    is RunNodeEntity -> setStatusToStopped()
    is LaunchStepEntity<*> -> {
      val launchUid = launchUid
      all(LauncherApi).first().api.abortLaunch(launchUid, 60)
    }
    else -> error("Unexpected anchor type: ${this::class.simpleName}")
  }
}

internal suspend fun watchChildProcessPorts(
  mainProcessPid: Int,
  host: Host,
  childrenChannel: SendChannel<NodeDebuggerOptions>,
) = coroutineScope {
  // Every round sends all ports again; duplicates are dropped by the port-map filter in
  // createChildDebugSessions.
  while (isActive) {
    val remoteProcess = durable {
      host.exec.getProcess(mainProcessPid)
    }
    delay(2000L)
    (remoteProcess?.children ?: emptyList()).filter {
      it.name.contains("node", ignoreCase = true)
    }.forEach { process ->
      val processPid = process.pid
      getNodeProcessPorts(host, processPid)
        .forEach { port ->
          childrenChannel.send(
            NodeDebuggerOptions(
              port = port,
              remote = isWindows(host.os),
              remoteInspector = true,
            )
          )
        }
    }
  }
}

internal suspend fun createChildDebugSessions(
  anchor: Entity,
  childrenChannel: ReceiveChannel<NodeDebuggerOptions>,
  sessionByPort: MutableStateFlow<Map<Int, DebugSessionEntity>>,
) {
  // The flow is collected one item at a time, so the map is updated before the next port is
  // checked.
  childrenChannel.consumeAsFlow()
    .filter { options -> options.port !in sessionByPort.value }
    .collect { options ->
      val session = change {
        createMainSession(anchor, options)
      }
      sessionByPort.value = sessionByPort.value + (options.port to session)
    }
}

suspend fun getNodeProcessPorts(host: Host, pid: Int): Set<Int> {
  val output =
    try {
      // netstat lists TCP sockets for all processes, so the pid and the listening state are
      // filtered below; lsof is already limited to the pid and to LISTEN.
      if (isWindows(host.os)) {
        host.exec.processOutput("netstat", "-ano", "-p", "TCP")
      }
      else {
        host.exec.processOutput("lsof", "-P", "-p", pid.toString(), "-iTCP", "-sTCP:LISTEN")
      }
    }
    catch (e: RpcClientException) {
      KLoggers.logger(NodeInterpreter::class).warn(e, "Cannot detect child process port")
      // On an RPC failure the result is an empty set, which callers treat as "no port yet".
      return emptySet()
    }

  // A line is kept when the pid appears as its own word or ends the line; netstat puts the PID
  // last.
  return output.stdoutString().split("\n")
    .map { it.trim() }
    .filter { it.contains(" $pid ") || it.endsWith(" $pid") }
    // A listening socket has no foreign port ("0.0.0.0:0", "[::]:0"); the state column's name is localized.
    .filter { !isWindows(host.os) || it.split(Regex("\\s+")).getOrNull(2)?.endsWith(":0") == true }
    .mapNotNull { line ->
      val bracketColon = line.indexOf("]:")
      val colon = if (bracketColon >= 0) bracketColon + 1 else line.indexOf(':')
      val nextWhitespace = if (colon <= 0) -1 else line.indexOf(' ', colon)
      if (colon >= 0) {
        when {
          nextWhitespace > 0 -> line.substring(colon + 1, nextWhitespace).toIntOrNull()
          else -> line.substring(colon + 1).toIntOrNull()
        }
      }
      else {
        // Lines with no colon give no port.
        null
      }
    }
    .toSet()
}

fun watchProcessAndStartNodeDebugIfNotYet(
  coroutineScope: CoroutineScope,
  proc: RunOutput,
  host: Host,
  urlInBrowser: String? = null,
) {
  coroutineScope.saga {
    var attempts = 0
    // Polls up to 100 times, 500 ms apart, plus the time each port lookup takes.
    while (attempts < 100) {
      val pid = proc.execApiProcess.pid
      val ports = if (pid != null) getNodeProcessPorts(host, pid) else emptySet()
      // A debug session counts as existing when the run node's wrapper entity has a
      // DebugSessionEntity as its child.
      val debugSessionEntityExists =
        entities(RunNodeEntityWrapper.runNodeEntityAttr, proc.runNodeEntity).firstOrNull()?.let { entity ->
          entities(DebugSessionEntity.parentAttr, entity).firstOrNull()
        } != null
      if (debugSessionEntityExists) break
      if (ports.isNotEmpty()) {
        change {
          // toSet keeps the output order, so the port listed first is used.
          createMainSession(
            anchor = proc.runNodeEntity,
            mainOptions = NodeDebuggerOptions(
              port = ports.first(),
              remote = isWindows(host.os),
              url = urlInBrowser,
            ),
          )
        }
        break
      }
      attempts++
      delay(500L)
    }
  }
}

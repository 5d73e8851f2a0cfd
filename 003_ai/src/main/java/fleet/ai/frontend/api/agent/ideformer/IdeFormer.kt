/*
 * Manages Ideformer server instances for the frontend and gives callers a way to reach them. A
 * worker, skipped on the supervisor, watches a local setting. When the setting is on, the worker
 * either publishes a configured address or starts a local process from the workspace's shared
 * distribution, reading the bound address from that process's stderr. Each running instance is
 * published as an IdeformerInstanceEntity that lives until the surrounding coroutine is cancelled
 * and is then deleted. withIdeformer waits for such an entity, withIdeformerHttpClient builds a
 * client for its address, and withIdeformerConnection runs an agent on that client while passing
 * its messages through a channel.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.util.logging.KLoggers
import ai.grazie.code.agents.core.event.EventHandler
import ai.grazie.code.agents.core.event.ResultHandler
import ai.grazie.code.agents.core.event.ToolCallListener
import ai.grazie.code.agents.core.tools.ToolRegistry
import ai.grazie.code.agents.ideformer.IdeFormerRunner
import ai.grazie.code.agents.ideformer.connection.IdeFormerClient
import ai.grazie.code.agents.ideformer.connection.IdeFormerClientConfig
import ai.grazie.code.agents.ideformer.connection.IdeFormerClientConnectionConfig
import ai.grazie.code.agents.ideformer.connection.auth.AuthConfigurationProvider
import ai.grazie.code.agents.ideformer.model.GrazieEnvironment
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgentConfig
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.ai.agents.common.ideformer.SharedIdeformerDistributionEntity
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.api.EnvironmentOpts
import fleet.api.ProtocolPath
import fleet.api.lines
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.common.WorkspaceEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Host
import fleet.frontend.isSupervisor
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.net.HttpClientApi
import fleet.util.async.Resource
import fleet.util.async.use
import fleet.util.enumSetOf
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.coroutineContext
import kotlin.time.TimeSource

internal object IdeFormer {
  /**
   * Shared logger, also used by GetCurrentApplicationNameTool.
   */
  val logger = KLoggers.logger(IdeFormer::class)
}

/**
 * Local-only boolean setting, off by default; the worker does nothing while it is false.
 */
private val IsIdeformerEnabledKey = SettingsKey(
    key = "air.ideformer.enabled",
    defaultValue = false,
    serializer = Boolean.serializer(),
    locations = enumSetOf(SettingsLocation.LOCAL),
)

/**
 * Local-only setting holding a custom instance URL; obtainProvidedInstanceAddress treats blank
 * values as unset, and the worker then starts a local process instead.
 */
private val IdeformerInstanceAddressKey = SettingsKey(
    key = "air.ideformer.instance.address",
    defaultValue = "",
    serializer = String.serializer(),
    locations = enumSetOf(SettingsLocation.LOCAL),
)

private val IdeformerServerAddressPattern by lazy {
  Regex("Ideformer running on ((?:https?://)?(?:[a-z\\d+\\-.]+:[a-z\\d\\-._~!\$&'()*+,;=]*@)?(?:[a-z\\d\\-._~!\$&'()*+,;=]+|\\[?[a-f\\d\\-._~!\$&'()*+,;=]+]?):\\d+)$")
}

/**
 * Port that is used by local [Ideformer] instance by default.
 */
private const val DefaultLocalPort = 5137

/**
 * Let Ideformer choose an available port automatically.
 */
private const val LocalPort = 0

/**
 * Public entry point; it only installs the Ideformer worker into this contribution scope.
 */
fun ContributionScope.registerIdeformer() {
  registerIdeformerWorker()
}

private fun isIdeformerEnabled(): Boolean {
  return queryFrontendSettings(IsIdeformerEnabledKey)
}

/**
 * Returns null for a blank setting; otherwise the text is passed to Url without any further
 * validation.
 */
internal fun obtainProvidedInstanceAddress(): IdeformerAddress? {
  val instanceAddress = queryFrontendSettings(IdeformerInstanceAddressKey)
  if (instanceAddress.isBlank()) {
    return null
  }
  return IdeformerAddress(Url(instanceAddress))
}

private fun ContributionScope.registerIdeformerWorker() {
  worker {
    // On the supervisor the worker returns at once, so instances are only managed in other
    // frontends.
    if (isSupervisor()) {
      return@worker
    }

    // collectLatest cancels the previous branch whenever the flag changes, which runs the finally
    // blocks that delete the published entity or stop the local process.
    query(::isIdeformerEnabled).collectLatest { ideformerEnabled ->
      when (ideformerEnabled) {
        false -> {}
        true -> {
          // Only the enabled flag is queried reactively; the address is read each time the flag
          // emits true.
          val providedInstanceAddress = obtainProvidedInstanceAddress()
          when (providedInstanceAddress) {
            // The contributor scope is passed for cleanup launched from finally blocks, where the
            // cancelled worker coroutine itself can no longer suspend.
            null -> useLocalIdeformerInstance(this@registerIdeformerWorker.contributorScope)
            else -> useProvidedIdeformerInstance(this@registerIdeformerWorker.contributorScope, providedInstanceAddress)
          }
        }
      }
    }
  }
}

/**
 * Publishes the given address as an instance entity, then suspends until cancelled; on
 * cancellation the entity is deleted asynchronously in scope, and the check fails if it was
 * already removed.
 */
internal suspend fun useProvidedIdeformerInstance(scope: PluginScope, address: IdeformerAddress) {
  val instance = change {
    new(IdeformerInstanceEntity) { builder ->
      builder[IdeformerInstanceEntity.address] = address
    }
  }
  try {
    awaitCancellation()
  }
  finally {
    scope.changeAsync {
      check(instance.exists()) { "Entity was unexpectedly retracted" }
      instance.delete()
    }
  }
}

internal suspend fun useLocalIdeformerInstance(scope: PluginScope) {
  // singleOrNull yields null for zero or several workspaces, so a local process runs only while
  // exactly one workspace exists; any change cancels the previous run.
  query { WorkspaceEntity.all().singleOrNull() }.collectLatest { workspace ->
    when (workspace) {
      null -> {}
      else -> useLocalIdeformerInstance(scope, workspace)
    }
  }
}

/**
 * Waits for the shared distribution registered for this workspace, resolves its host, starts the
 * process and publishes its address until cancelled or the distribution entity changes.
 */
private suspend fun useLocalIdeformerInstance(scope: PluginScope, workspace: WorkspaceEntity) {
  val distributionQuery = query {
    entity(SharedIdeformerDistributionEntity.workspace, workspace)
  }
  distributionQuery.collectLatest { distribution ->
    when (distribution) {
      null -> {}
      else -> {
        val distributionAddress = distribution.address
        // The host may not be known yet, so this suspends until Host.lookup returns a value.
        val host = waitForNotNull { Host.lookup(distributionAddress.hostId) }
        val logger = IdeFormer.logger
        if (logger.isInfoEnabled) {
          logger.info("Starting Ideformer process for $workspace on ${host.hostId} from $distributionAddress")
        }
        // Port 0 lets the process pick a free port; the real one is learned from its stderr line.
        withRunningIdeformerProcess(host = host, path = distributionAddress.path, port = LocalPort) { address ->
          val instance = change {
            new(IdeformerInstanceEntity) { builder ->
              builder[IdeformerInstanceEntity.address] = address
            }
          }
          try {
            awaitCancellation()
          }
          finally {
            scope.changeAsync {
              // Unlike the provided-address path, an entity that is already gone is tolerated
              // here.
              if (instance.exists()) {
                instance.delete()
              }
            }
            if (IdeFormer.logger.isInfoEnabled) {
              IdeFormer.logger.info("Ideformer process for $workspace on ${host.hostId} from $distributionAddress has been terminated")
            }
          }
        }
      }
    }
  }
}

/**
 * Obtain a valid [IdeformerAddress] for a running Ideformer instance.
 *
 * Supports either a provided (custom) or local Ideformer instance.
 *
 * @param block function that will be called with a valid [IdeformerAddress].
 *
 * @return the result of [block] execution.
 */
suspend fun <ResultType> withIdeformer(block: suspend CoroutineScope.(IdeformerAddress) -> ResultType): ResultType {
  // Suspends until at least one instance entity exists and uses the first; with several, the
  // choice follows the order of all().
  val instance = waitForNotNull { IdeformerInstanceEntity.all().firstOrNull() }
  return withEntities(instance) {
    block(instance.address)
  }
}

/**
 * Obtain a connection to a running Ideformer instance.
 *
 * @param client [IdeFormerClient] to run a new agent instance on.
 * @param registry AIA [ToolRegistry] configured for the agent.
 * @param agent Ideformer agent configured to run.
 * @param block function that will be called with [IdeformerConnection].
 *
 * @return the result of [block] execution.
 */
suspend fun <Agent: IdeFormerAgent, AgentConfiguration: IdeFormerAgentConfig, ResultType> withIdeformerConnection(
  client: IdeFormerClient,
  registry: ToolRegistry,
  agent: ConfiguredAgent<Agent, AgentConfiguration>,
  prompt: String,
  block: suspend CoroutineScope.(IdeformerConnection) -> ResultType
): ResultType {
  // Channel() is rendezvous by default, so each send only completes once the connection side
  // receives the message.
  val messages = Channel<IdeformerMessage>()
  val handler = EventHandler {
    handleResult(IdeformerResultHandler(messages))
    onToolCall(IdeformerToolCallListener(messages))
  }
  val runner = IdeFormerRunner(client, registry, agent.agent, handler, agent.configuration)
  return coroutineScope {
    // The agent runs concurrently with block; coroutineScope does not return until this child job
    // has also finished or been stopped.
    val runnerJob = launch {
      runner.run(prompt)
    }
    runnerJob.use {
      block(IdeformerConnection(messages))
    }
  }
}

/**
 * Starts the process as a resource, waits for its printed address, runs block with that address,
 * and races block against process exit; the process is closed once the race is decided.
 */
private suspend fun <ResultType> withRunningIdeformerProcess(
  host: Host,
  path: ProtocolPath,
  port: Int = LocalPort,
  block: suspend CoroutineScope.(IdeformerAddress) -> ResultType,
): ResultType {
  val startMark = TimeSource.Monotonic.markNow()
  val result = createIdeformerProcess(host, path, port).use { process ->
    val processStartedMark = TimeSource.Monotonic.markNow()
    // Completed at most once, by the first stderr line that parses as an address.
    val addressJob = CompletableDeferred<IdeformerAddress>()
    // Passes stderr lines through and completes addressJob once the server address is printed.
    val stderr = flow {
      process.stderr.receiveAsFlow().lines().collect { line ->
        if (!addressJob.isCompleted) {
          parseServerAddress(line)?.let { address -> addressJob.complete(address.withFixedLocalHostAddress()) }
        }
        emit(line)
      }
    }
    // Collecting here is also what drives address detection, so this job must run for addressJob
    // to ever complete.
    val loggingJob = launch { stderr.collect { line -> IdeFormer.logger.info(line) } }
    val value = async {
      val address = addressJob.await()
      if (IdeFormer.logger.isInfoEnabled) {
        IdeFormer.logger.info("Ideformer process for $host at $path started successfully in ${processStartedMark.elapsedNow()} (${startMark.elapsedNow()} since launch) with address $address")
      }
      // runCatching also catches failures and cancellation from block, turning them into
      // Unexpected so the select below sees one result type.
      runCatching { block(address) }.fold(
        onFailure = { ExecutionResult.Unexpected(it) },
        onSuccess = { ExecutionResult.Expected(it) }
      ).also {
        // Stderr logging stops once block has finished.
        loggingJob.cancel()
        if (IdeFormer.logger.isInfoEnabled) {
          IdeFormer.logger.info("Ideformer process for $host at $path has been terminated")
        }
      }
    }
    select {
      value.onAwait { it }
      process.exitStatus.onAwait { status -> ExecutionResult.Unexpected(IllegalStateException("Ideformer process unexpectedly exited with status: $status")) }
    }.also {
      if (it is ExecutionResult.Unexpected) {
        // Cancels block after a process exit or a failure, and waits for it before the process
        // resource is closed.
        value.cancelAndJoin()
      }
    }
  }
  // Any Unexpected outcome is rethrown as IllegalStateException; the original exception appears
  // only in the message, not as the cause.
  check(result is ExecutionResult.Expected) { "Ideformer process has unexpectedly exited with status: $result" }
  return result.value
}

/**
 * Returns null for lines without the marker; otherwise group 1 is parsed into a URL.
 */
internal fun parseServerAddress(line: CharSequence): IdeformerAddress? {
  val match = IdeformerServerAddressPattern.find(line) ?: return null
  val addressGroup = match.groupValues[1]
  return URLBuilder(addressGroup).build().let { IdeformerAddress(it) }
}

/**
 * The Resource release closes the process. The merged environment adds the port (0 picks a free
 * one) and debug logging, whose stderr output is parsed for the address.
 */
private fun createIdeformerProcess(host: Host, path: ProtocolPath, port: Int): Resource<Process> {
  return Resource({ process(host.exec, path.joinToString()) {
    val environment = mapOf(
      "IDEFORMER_PORT" to port.toString(),
      "IDEFORMER_LOGGING_LEVEL" to "debug"
    )
    setEnvironment(EnvironmentOpts.Merge(environment))
  } }, { it.close() })
}

private fun Url.withHost(host: String): Url {
  return URLBuilder(this).apply {
    this.host = host
  }.build()
}

/**
 * Only the host is replaced; scheme, port and path stay as reported.
 */
internal fun IdeformerAddress.withFixedLocalHostAddress(): IdeformerAddress {
  return IdeformerAddress(url.withHost("localhost"))
}

suspend fun <ResultType> withIdeformerHttpClient(
  configuration: GrazieCloudConfiguration, address: IdeformerAddress,
  block: suspend CoroutineScope.(IdeFormerClient) -> ResultType
): ResultType {
  // Fails at once unless an HttpClientApi is present in the calling coroutine context.
  val httpClient = coroutineContext[HttpClientApi]?.httpClient()
                   ?: error("There is no HttpClientApi instance in the current context")
  val clientConfiguration = IdeFormerClientConfig(
    connectionConfig = address.toIdeformerClientConnectionConfiguration(),
    environment = configuration.toIdeformerGrazieCloudEnvironment(),
  )
  val logger = IdeFormer.logger
  if (logger.isDebugEnabled) {
    logger.debug("Configured client: $clientConfiguration")
  }
  // Authentication uses the token from the Grazie configuration, while requests go to the
  // Ideformer address.
  val client = IdeFormerClient(
    config = clientConfiguration,
    auth = AuthConfigurationProvider.fromGrazieToken(configuration.token),
    baseClient = httpClient,
  )
  return coroutineScope {
    block(client)
  }
}

fun GrazieCloudConfiguration.toIdeformerGrazieCloudEnvironment(): GrazieEnvironment {
  // The environment always comes from the configuration's url.
  return GrazieEnvironment.Custom(url)
}

fun IdeformerAddress.toIdeformerClientConnectionConfiguration(): IdeFormerClientConnectionConfig {
  // Only protocol, host and port are carried over; any path in the address is dropped.
  return IdeFormerClientConnectionConfig(url.protocol, url.host, url.port)
}

package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.layout.RowScope
import fleet.api.ExecApi
import fleet.common.DebugDisconnectState
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.ConformResult
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Service
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.conform
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Match
import fleet.rpc.core.DebugConnectionState
import fleet.util.UID
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/** The client routes this frontend keeps banned from the workspace. */
private val bannedRoutes = MutableStateFlow<Set<UID>>(emptySet())

internal fun bannedQuery(): MutableStateFlow<Set<UID>> = bannedRoutes

internal suspend fun ProducerScope<Set<UID>>.bannedStateChannel(match: Match<MutableStateFlow<Set<UID>>>) {
  match.value.collect { send(it) }
}

internal fun bannedCellState(client: ClientConnectionEntity): Flow<Boolean> = bannedFlow().map { client.route in it }

internal fun PluginScope.banClient(client: ClientConnectionEntity) = bannedRoutes.update { it + client.route }

internal fun PluginScope.unbanClient(client: ClientConnectionEntity) = bannedRoutes.update { it - client.route }

/** Bans the endpoint's route, which cuts it from the workspace. */
internal class DisconnectEndpointHandler(
  private val pluginScope: PluginScope,
  private val endpoint: TopologyEndpointEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) = bannedRoutes.update { it + endpoint.route }
}

/** Lifts the ban on the endpoint's route, so it may connect again. */
internal suspend fun connectEndpointSaga(endpoint: TopologyEndpointEntity) = bannedRoutes.update { it - endpoint.route }

/** Cuts this frontend's connection ([disconnect]) or restores it, through the transactor's debug switch. */
internal fun Transactor.disconnectAction(disconnect: Boolean) {
  meta[DebugDisconnectState]?.value = if (disconnect) DebugConnectionState.Disconnect else DebugConnectionState.Connect
}

/** Shows the environment that processes started through [execService] get, one `NAME=value` a line. */
internal suspend fun execServiceEnvironment(environmentState: StateCell<SimpleEditorState>, execService: Service<ExecApi>) {
  val environment = diagnosticsRpcCall(execService) { it.environment() }
  environmentState.update {
    simpleEditor(Text.fromString(environment.entries.joinToString("\n") { (name, value) -> "$name=$value" }), editable = false)
  }
}

/** The contracts [provider] satisfies, and those it misses with what it lacks. */
internal fun contractStatus(
  provider: ServiceProviderEntity,
): Pair<Map<ContractIndexEntry, ConformResult.Match>, Map<ContractIndexEntry, ConformResult.Mismatch>> {
  val results = ContractIndexEntry.all().associateWith { provider.conform(it.contract) }
  return results.mapNotNull { (entry, result) -> (result as? ConformResult.Match)?.let { entry to it } }.toMap() to
    results.mapNotNull { (entry, result) -> (result as? ConformResult.Mismatch)?.let { entry to it } }.toMap()
}

/** The providers that satisfy the contract. */
internal fun matchingProviders(entry: ContractIndexEntry): List<ServiceProviderEntity> =
  ServiceProviderEntity.all().filter { it.conform(entry.contract) == ConformResult.Match }

/** Heading of a provider's details: its name, then its endpoint's route in tertiary color. */
internal fun RowScope.providerHeader(provider: ServiceProviderEntity) {
  UiText(provider.providerPresentableName, style = TextStyleKeys.header2)
  UiText(" endpoint=${provider.endpoint.route}", color = theme[ThemeKeys.textTertiary], style = TextStyleKeys.header2)
}

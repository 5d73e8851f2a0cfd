/*
 * Builds the topology part of a health-check UI: tree nodes for providers, contracts and clients,
 * plus the detail panels shown when one of those nodes is selected. The tree builders wrap
 * database entities in TreeItem nodes whose id is usually the entity itself, under root ids such
 * as "contracts.root" and "endpoints.root". topologyRenderers registers one detail view per entity
 * type. Extra per-API panels are stored as ServiceDetailsRendererEntity records and looked up by
 * API fqn when a service is shown. Links inside detail panels select tree paths built by hand, so
 * those paths must mirror the root ids and nesting the builders use.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get

import fleet.api.BackendServiceApi
import fleet.api.ExecApi
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey
import fleet.common.DebugDisconnectState
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Service
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.available
import fleet.common.topology.isActive
import fleet.common.topology.meta
import fleet.common.topology.service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.foundation.flowCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.kernel.Transactor
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.rpc.RemoteApi
import fleet.rpc.client.durable
import fleet.rpc.core.DebugConnectionState
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.components.TreePath
import elnovia.ui.components.Link
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel

/**
 * Shared by the provider and service panels; prettyPrint gives indented multi-line JSON, which is
 * shown with the multiline paragraph style.
 */
private val prettyJson = Json { prettyPrint = true }

// ---------------------------------------------------------------------------
// Tree-item builders
// ---------------------------------------------------------------------------

// Endpoints

@Composable
internal fun ElnoviaContext.endpointsTreeItem(): TreeItem<Any> =
    healthCheckTreeNode(
        id = "endpoints.root",
        label = "providers",
        isDefault = true,
        children = EndpointsTreeItems(this),
    )

// Contracts

@Composable
internal fun ElnoviaContext.contractsTreeItem(): TreeItem<Any> =
    healthCheckTreeNode(
        id = "contracts.root",
        label = "contracts",
        isDefault = false,
        children = {
            ContractIndexEntry.all().map { e ->
                TreeItem(
                    id = e,
                    data = e,
                    isDefault = false,
                    sortId = e.contract.presentableName,
                    content = healthCheckTreeItemContent(label = e.contract.presentableName),
                )
            }.sortedBy { it.label }
        },
    )

// Clients

@Composable
internal fun ElnoviaContext.clientsTreeItem(): TreeItem<Any> =
    healthCheckTreeNode(
        id = "clients.root",
        label = "clients",
        isDefault = true,
        children = {
            ClientConnectionEntity.all()
                .map { conn -> clientConnectionTreeItem(conn) }
                .sortedBy { it.label }
        },
    )

// ---------------------------------------------------------------------------
// Details renderer registration
// ---------------------------------------------------------------------------

fun <T : RemoteApi<*>> ContributionScope.serviceDetailsRenderer(
  apiKey: ApiKey<T>, renderer: ServiceDetailsRenderer<T>
) {
  // The fqn is stored as its own attribute so that detailsRenderer can find the record from a
  // ServiceEntity, which exposes only apiFqn and not the typed ApiKey.
  new(ServiceDetailsRendererEntity) {
    it[ServiceDetailsRendererEntity.rendererAttr] = renderer
    it[ServiceDetailsRendererEntity.apiKeyAttr] = apiKey
    it[ServiceDetailsRendererEntity.apiFqnAttr] = apiKey.descriptor.fqn
  }
}

/**
 * Wraps a plain lambda with the one-argument serviceDetailsRenderer and then registers it through
 * the overload above.
 */
fun <T : RemoteApi<*>> ContributionScope.serviceDetailsRenderer(
  apiKey: ApiKey<T>, renderer: ElnoviaContext.(Service<T>, TreeModel<Any>, HealthCheckTabEntity) -> Unit
) = serviceDetailsRenderer(apiKey, serviceDetailsRenderer(renderer))

/**
 * Each lambda receives the entity, the tree model and the tab, and ignores the arguments it has no
 * use for. The two service renderers at the end are what serviceDetails later finds by API fqn for
 * ExecApi and BackendServiceApi services.
 */
internal fun ContributionScope.topologyRenderers() {
  healthCheckRenderer(ClientConnectionEntity) { client, _, _ -> clientConnectionView(client) }
  healthCheckRenderer(TopologyEndpointEntity) { endpoint, _, _ -> endpointDetails(endpoint) }
  healthCheckRenderer(ServiceProviderEntity) { provider, tree, _ -> providerDetails(provider, tree) }
  healthCheckRenderer(ContractIndexEntry) { entry, tree, _ -> contractDetails(entry, tree) }
  healthCheckRenderer(ServiceEntity) { service, tree, tab -> serviceDetails(service, tree, tab) }

  serviceDetailsRenderer(ExecApi) { service, _, tab -> execServiceView(service, tab) }
  serviceDetailsRenderer(BackendServiceApi) { service, _, _ -> backendServiceView(service) }
}

// ---------------------------------------------------------------------------
// Details
// ---------------------------------------------------------------------------

@Composable
internal fun ElnoviaContext.endpointDetails(endpoint: TopologyEndpointEntity) {
  Column {
    Row {
      // EndpointDetailsContent yields a function that takes a RowScope, and it is invoked here
      // with this row's scope.
      EndpointDetailsContent(endpoint, this@endpointDetails)(this)
    }
    Spacer(Modifier.height(12.dp))

    UiText("processId=${endpoint.processId.id}")
    Spacer(Modifier.height(8.dp))

    UiText("runningOnHostId=${endpoint.runningOnHostId}")
  }
}

@Composable
internal fun ElnoviaContext.providerDetails(provider: ServiceProviderEntity, tree: TreeModel<Any>) {
  Column {
    Row {
      providerHeader(provider)
    }

    // The whole meta section, including its spacer, is skipped when the provider has no meta.
    provider.meta?.let { meta ->
      Spacer(Modifier.height(12.dp))
      // remember has no keys, so the JSON text is encoded once and kept for as long as this
      // composition slot lives.
      val metaText = remember {
        prettyJson.encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), meta)
      }
      UiText(metaText, multiline = NoriaParagraphStyle.multiline)
    }

    // The first part holds entry/result pairs whose result is ignored. The second part is turned
    // into a list of entry/result pairs so that it can be both checked for emptiness and iterated.
    val (satisfied, unsatisfied) = memo {
      contractStatus(provider)
    }
    val partiallySatisfied = memo { unsatisfied.toList() }

    // Each heading appears only when its group has at least one contract.
    if (satisfied.isNotEmpty()) {
      Spacer(Modifier.height(12.dp))
      UiText("Satisfied contracts", style = TextStyleKeys.header3)
      satisfied.forEach { (entry, _) ->
        Spacer(Modifier.height(4.dp))
        // Clicking a contract link selects the contract's node under the contracts root of the
        // same tree.
        Link(entry.contract.presentableName) {
          linkContract(tree, entry)
        }
      }
    }

    if (partiallySatisfied.isNotEmpty()) {
      Spacer(Modifier.height(12.dp))
      UiText("Partially satisfied contracts", style = TextStyleKeys.header3)

      for ((entry, result) in partiallySatisfied) {
        // Missing API fqns come first, then missing meta keys. For example, one missing API "a.B"
        // and a missing meta key "k" give the list ["a.B", "k"].
        val missing = result.missingApis.map { it.descriptor.fqn.fqn } + result.missingMeta.map { it.key }
        Spacer(Modifier.height(4.dp))
        Row {
          providerDetailsRow(entry, tree, missing)
        }
      }
    }
  }
}

/**
 * The path is built from the leaf upward: entry, then "contracts.root", then the Unit root. It
 * must match the id given in contractsTreeItem, or the select call will not find the node.
 */
private fun contractTreePath(contract: ContractIndexEntry): TreePath =
  TreePath(contract, TreePath("contracts.root", TreePath(Unit, null)))

/**
 * This assumes the endpoints tree nests each provider under a node whose id is its endpoint
 * entity.
 */
private fun providerTreePath(p: ServiceProviderEntity): TreePath =
  TreePath(p, TreePath(p.endpoint, TreePath("endpoints.root", TreePath(Unit, null))))

private fun linkContract(tree: TreeModel<Any>, contract: ContractIndexEntry) = tree.select(contractTreePath(contract))

private fun linkProvider(tree: TreeModel<Any>, provider: ServiceProviderEntity) = tree.select(providerTreePath(provider))

@Composable
internal fun ElnoviaContext.contractDetails(
  contractIndexEntry: ContractIndexEntry,
  tree: TreeModel<Any>,
) {
  Column {
    UiText(contractIndexEntry.contract.presentableName, style = TextStyleKeys.header2)
    Spacer(Modifier.height(12.dp))

    // Lists the providers that match this contract; each link jumps to that provider under its
    // endpoint node.
    val providers = memo { matchingProviders(contractIndexEntry) }

    UiText("Matching providers", style = TextStyleKeys.header3)
    providers.forEach { provider ->
      Spacer(Modifier.height(4.dp))
      Link(provider.providerPresentableName) {
        linkProvider(tree, provider)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.serviceDetails(
  serviceEntity: ServiceEntity, tree: TreeModel<Any>,
  tab: HealthCheckTabEntity,
) {
  Column {
    // Heading: API FQN, then the instance id in tertiary color
    UiText(serviceEntity.apiFqn.fqn, style = TextStyleKeys.header2)
    Spacer(Modifier.height(8.dp))
    UiText(
      "instanceId=${serviceEntity.instanceId.id}",
      color = theme[ThemeKeys.textTertiary],
      style = TextStyleKeys.header2,
    )
    Spacer(Modifier.height(12.dp))

    // As with the provider meta, this text is encoded once per composition slot.
    val meta = remember { prettyJson.encodeToString(JsonElement.serializer(), serviceEntity.metaJson) }
    UiText(meta, multiline = NoriaParagraphStyle.multiline)

    // A null result means no plugin registered a panel for this API, so only the heading and meta
    // are shown.
    detailsRenderer(serviceEntity.apiFqn)?.let { renderer ->
      Spacer(Modifier.height(12.dp))
      // The renderer and the key are stored without their type parameter, so both are cast to
      // RemoteApi. The service is fetched with the same stored ApiKey, which keeps its type in
      // line with the renderer registered next to it.
      @Suppress("UNCHECKED_CAST")
      val typed = renderer[ServiceDetailsRendererEntity.rendererAttr] as ServiceDetailsRenderer<RemoteApi<*>>
      @Suppress("UNCHECKED_CAST")
      val service = serviceEntity.provider.service(renderer[ServiceDetailsRendererEntity.apiKeyAttr]) as Service<RemoteApi<*>>
      with(typed) { render(service, tree, tab) }
    }
  }
}

/**
 * Returns the entity whose apiFqnAttr equals apiFqn, or null when there is none.
 */
private fun detailsRenderer(apiFqn: ApiFqn): ServiceDetailsRendererEntity? =
  entity(ServiceDetailsRendererEntity.apiFqnAttr, apiFqn)

/**
 * The label is grey (tertiary) while the provider's endpoint is unavailable and primary otherwise.
 */
@Composable
internal fun ElnoviaContext.providerTreeItem(provider: ServiceProviderEntity): TreeItem<Any> =
  TreeItem(
    id = provider,
    data = provider,
    isDefault = true,
    sortId = provider.providerPresentableName,
    children = providerTreeItemChildren(provider),
    content = healthCheckTreeItemContent(label = provider.providerPresentableName, color =
      if (provider.endpoint.available) {
        theme[ThemeKeys.textPrimary]
      }
      else{
        theme[ThemeKeys.textTertiary]
      }),
  )


/**
 * Uses the same available/unavailable colouring as providers, and adds a text-file icon when
 * detailsRenderer finds a panel for this API.
 */
@Composable
internal fun ElnoviaContext.serviceTreeItem(service: ServiceEntity): TreeItem<Any> {
  return TreeItem(
    id = service,
    data = service,
    isDefault = false,
    sortId = service.apiFqn.fqn,
    content = healthCheckTreeItemContent(label = service.apiFqn.fqn, color =
      if (service.provider.endpoint.available) {
        theme[ThemeKeys.textPrimary]
      }
      else {
        theme[ThemeKeys.textTertiary]
      }) {
      // Show an icon next to services that have a details renderer.
      if (detailsRenderer(service.apiFqn) != null) {
        Spacer(Modifier.width(4.dp))
        Icon(IconKeys.FileTypes.text)
      }
    }
  )
}

// Banned client ids, re-collected whenever the matched network disruption service changes.
internal fun bannedFlow(): Flow<Set<UID>> {
    // flatMapLatest cancels the channelFlow of the previous match whenever a new match arrives, so
    // the emitted sets always come from the latest match.
    return query {
      bannedQuery()
    }.matchesFlow().flatMapLatest { match ->
      channelFlow {
        bannedStateChannel(match)
      }
    }
}

@Composable
internal fun ElnoviaContext.execServiceView(execService: Service<ExecApi>, healthCheckTab: HealthCheckTabEntity) {
  // The key joins a fixed prefix with the provider id, so each exec provider keeps its own
  // environment editor state per tab. The state starts as LoadingDataEditorState.
  val environmentState = durableState(healthCheckTab,
                                      "execServiceHealthCheckEnv" + execService.provider.providerId, LoadingDataEditorState)

  Column {
    UiText("Environment")
    Spacer(Modifier.height(4.dp))
    editorView(environmentState)
  }

  // execServiceEnvironment fills environmentState in the background, scoped to both the tab and
  // the provider entities.
  LaunchedBackgroundEffect {
    withEntities(healthCheckTab, execService.provider) {
      execServiceEnvironment(environmentState, execService)
    }
  }
}

@Composable
internal fun ElnoviaContext.backendServiceView(backendService: Service<BackendServiceApi>) {
  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Kind: ")
    Spacer(Modifier.width(8.dp))
    UiText(backendService.meta.kind)
  }
  Spacer(Modifier.height(20.dp))
  Row(modifier = Modifier.widthIn(max = 400.dp)) {
    UiText("Version: ")
    Spacer(Modifier.width(8.dp))
    // A missing version is shown as "<unknown>" rather than leaving the row blank.
    UiText(backendService.meta.version ?: "<unknown>")
  }
  Spacer(Modifier.height(20.dp))
}

/**
 * After compilation, the extension and the top-level function below would have the same JVM
 * signature, so this one gets a different JVM name.
 */
@JvmName("serviceDiagnosticsRpcCall")
internal suspend fun <T : RemoteApi<*>, U> Service<T>.diagnosticsRpcCall(call: suspend CoroutineScope.(service: T) -> U): U =
  diagnosticsRpcCall(this, call)

internal suspend fun <T : RemoteApi<*>, U> diagnosticsRpcCall(
  service: Service<T>,
  call: suspend CoroutineScope.(service: T) -> U,
): U {
  // Runs the call against service.api inside durable, within the provider's entity scope, and
  // returns the call's result.
  return withEntities(service.provider) {
    durable {
      call(service.api)
    }
  }
}


@Composable
private fun ElnoviaContext.clientConnectionTreeItem(clientConnectionEntity: ClientConnectionEntity): TreeItem<Any> {
  // The label is both the shown text and the sort key. The node id is the route, not the entity.
  val label = clientConnectionLabel(clientConnectionEntity)
  return TreeItem(
    id = clientConnectionEntity.route,
    data = clientConnectionEntity,
    isDefault = false,
    sortId = label,
    content = healthCheckTreeItemContent(
      label = label, color =
        if (clientConnectionEntity.isActive) {
          theme[ThemeKeys.textPrimary]
        }
        else {
          theme[ThemeKeys.textTertiary]
        },
    ),
  )
}

@Composable
internal fun ElnoviaContext.clientConnectionView(client: ClientConnectionEntity) {
  // The non-null assertion throws if the plugin scope's context holds no Transactor.
  val transactor = LocalPluginScope.current.coroutineContext[Transactor]!!
  Column {
    val clientConnectionLabel = clientConnectionLabel(client)
    val color = when {
      client.isActive -> theme[ThemeKeys.textPrimary]
      else -> theme[ThemeKeys.textDisabled]
    }
    UiText(clientConnectionLabel, color = color, style = TextStyleKeys.header2)

    Spacer(Modifier.height(12.dp))

    // The Connect/Disconnect controls are shown only for the current user's own client, whose
    // clientId uid equals the route. Every other client gets Ban/Unban.
    if ((currentUser()?.clientId?.uid == client.route)) {
      // When the transactor's meta has no DebugDisconnectState, debugState is null and the
      // Disconnect button below is disabled.
      val debugState = (transactor.meta[DebugDisconnectState] as MutableStateFlow<DebugConnectionState>?)?.let { disconnector ->
        flowCell {
          disconnector
        }
      }
      // Only the Disconnect state shows "Connect", which sends disconnect = false. Any other
      // state, or null, shows "Disconnect".
      when (debugState?.read()) {
        DebugConnectionState.Disconnect -> {
          PrimaryButton("Connect") {
            transactor.disconnectAction(disconnect = false)
          }
        }

        else -> DangerousButton("Disconnect", enabled = debugState != null) {
          transactor.disconnectAction(disconnect = true)
        }
      }
    }
    else {
      // A true value shows "Unban". False, or any other value, shows "Ban".
      val bannedCell = flowCell {
        bannedCellState(client)
      }
      // The scope is read here during composition because the click handlers run outside
      // composition, where LocalPluginScope.current cannot be read.
      val localPluginScope = LocalPluginScope.current
      when (bannedCell.read()) {
        true -> PrimaryButton("Unban") {
          localPluginScope.unbanClient(client)
        }
        else -> DangerousButton("Ban") {
          localPluginScope.banClient(client)
        }
      }

    }
  }
}

/**
 * For example, with route id "abc": a presentableName "Laptop" gives "Laptop (abc)". With no name
 * on the current user's client it gives "Your frontend (abc)", and on any other client just "abc".
 */
private fun clientConnectionLabel(clientConnectionEntity: ClientConnectionEntity): String {
  val label = clientConnectionEntity.presentableName ?: "Your frontend".takeIf {
    currentUser()?.clientId?.uid == clientConnectionEntity.route
  }
  return label?.let { "${it} (${clientConnectionEntity.route.id})" }
         ?: clientConnectionEntity.route.id
}

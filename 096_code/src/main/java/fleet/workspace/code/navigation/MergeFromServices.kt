package fleet.workspace.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.protocol.code.navigation.FindSymbolDefinitionResult
import fleet.protocol.code.navigation.FindUsagesResult
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.Usage
import fleet.rpc.RemoteApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlin.experimental.ExperimentalTypeInference

/**
 * Runs [query] on each service when the answers are collected, all at once, and merges their answers in the
 * order they come. The status tells whether a service's provider indexes, so that answers may still be missing.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
internal fun <A : RemoteApi<*>, T> mergeFromServices(
  services: List<Service<A>>,
  query: suspend (Service<A>) -> Flow<T>,
): PlacesAndIndexingStatus<T> =
  PlacesAndIndexingStatus(
    channelFlow {
      services.forEach { service -> launch { query(service).collect { send(it) } } }
    },
    services.any { service(it.provider, BackendIndexingStatusApi) != null },
  )

/** The same for services that answer with symbol declarations: each declaration of each chunk. */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("mergeSymbolsFromServices")
internal fun <A : RemoteApi<*>> mergeFromServices(
  services: List<Service<A>>,
  query: suspend (Service<A>) -> FindSymbolDefinitionResult,
): PlacesAndIndexingStatus<SymbolDefinition> =
  mergeFromServices(services) { service ->
    flow { query(service).declarationChunks.collect { chunk -> chunk.declarations.forEach { emit(it) } } }
  }

/** The same for services that answer with usages: each usage with the targets and filter names of its answer. */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("mergeUsagesFromServices")
internal fun <A : RemoteApi<*>> mergeFromServices(
  services: List<Service<A>>,
  query: suspend (Service<A>) -> FindUsagesResult,
): PlacesAndIndexingStatus<Triple<Usage, List<UsagesTargetPresentation>, Map<Int, String>>> =
  mergeFromServices(services) { service ->
    flow {
      val result = query(service)
      result.usages.collect { chunk -> chunk.usages.forEach { emit(Triple(it, result.targets, result.filters)) } }
    }
  }

/*
 * Keeps one entity holding the current Grazie cloud URL state and lets callers wait for it. One
 * worker watches the selected region and picks a configuration URL: an explicit property if set,
 * otherwise the China or global production URL. It then uses an explicit service URL if one is
 * set, or resolves one through the gateway, and replaces the entity with the result. A second
 * worker logs each change. obtainGrazieCloudUrlState suspends until the first worker has written
 * an entity.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.DefaultUrlResolver
import ai.grazie.api.gateway.client.PlatformConfigurationUrl
import ai.grazie.api.gateway.client.ResolutionResult
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.createBaseGrazieClient
import fleet.common.region.getRegionSettings
import fleet.dock.connectors.region.Regions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

private val logger = KLoggers.logger(GrazieCloudUrlState::class)

suspend fun obtainGrazieCloudUrlState(): GrazieCloudUrlState {
  // Waits for the entity written by the region worker rather than failing when none exists yet.
  return waitForNotNull { GrazieCloudUrlStateEntity.singleOrNull() }
    .state
}

private fun obtainExplicitCloudUrl(): GrazieCloudUrl? {
  return fleetProperty("fleet.ai.service.url")?.let(::GrazieCloudUrl)
}

private fun obtainExplicitPlatformConfigurationUrl(): PlatformConfigurationUrl? {
  return fleetProperty("fleet.ai.service.configuration.url")?.let(::PlatformConfigurationUrl)
}

private suspend fun obtainCloudUrlState(configurationUrl: PlatformConfigurationUrl): GrazieCloudUrlState =
  run {
    val url = resolveGrazieCloudBaseUrl(configurationUrl)
    // A resolution failure becomes Unresolved instead of an error, so an entity is still written.
    if (url == null) GrazieCloudUrlState.Unresolved
    else GrazieCloudUrlState.Resolved(url = url)
  }

fun ContributionScope.registerGrazieCloudUrlWorker() {

  worker {
    val regionSettings = getRegionSettings(currentCoroutineContext())

    // collectLatest cancels an in-flight resolution when the region changes again, so only the
    // newest region's state is stored.
    regionSettings.selectedRegionId.map(Regions::fromExternalId).collectLatest { region ->
      val configurationUrl = obtainExplicitPlatformConfigurationUrl()
                             ?: (if (region == Regions.china) PlatformConfigurationUrl.Production.CHINA
                             else PlatformConfigurationUrl.Production.GLOBAL)

      // An explicit service URL skips network resolution, even when a configuration URL property
      // is also set.
      val state = obtainExplicitCloudUrl()?.let { GrazieCloudUrlState.Resolved(url = it) }
                  ?: obtainCloudUrlState(configurationUrl)

      contributorScope.changeAsync {
        // Deleting before creating keeps at most one entity, which singleOrNull depends on.
        GrazieCloudUrlStateEntity.singleOrNull()?.delete()
        GrazieCloudUrlStateEntity.new {
          it[GrazieCloudUrlStateEntity.stateAttribute] = state
        }
      }
    }
  }

  worker {
    query { GrazieCloudUrlStateEntity.singleOrNull() }.asValuesFlow()
      .collectLatest {
        logger.debug("Cloud url state changed: ${it?.state}")
      }
  }

}

private suspend fun resolveGrazieCloudBaseUrl(configurationUrl: PlatformConfigurationUrl): GrazieCloudUrl? {
  logger.debug { "Resolving Grazie cloud base url from $configurationUrl" }

  val client = createBaseGrazieClient()
  val result = DefaultUrlResolver(configurationUrl, client).resolve()

  logger.debug { "Resolved Grazie cloud base url as $result" }

  // A fallback URL is treated like a success; only Failure yields null.
  return when (result) {
    is ResolutionResult.Success -> GrazieCloudUrl(result.url)
    is ResolutionResult.FallbackUrl -> GrazieCloudUrl(result.url)
    is ResolutionResult.Failure -> null
  }
}

package fleet.ai.frontend.auth.enterprise

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import java.net.URI
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal val json = Json { ignoreUnknownKeys = true }

/** How long the Toolbox App gets to call back with a token. */
internal val tokenSupplyTimeout: Duration = 30.seconds

/** The shortest wait before a token is fetched again. */
internal val tokenRefreshOnExpirationMinimumDelay: Duration = 10.seconds

/** The wait after [errorsInRow] failed fetches: doubling from 10 seconds up to 10 minutes. */
internal fun tokenRefreshRetryOnErrorDelay(errorsInRow: Int): Duration =
  (10.seconds * (1 shl errorsInRow.coerceIn(0, 6))).coerceAtMost(10.minutes)

/** How long [token] may still be used: until a minute before it expires; a token without expiry is fetched again in an hour. */
internal fun nowValidAndFreshEnoughFor(token: TbaToken): Duration {
  val expiresAt = token.expiresAt ?: return 60.minutes
  return (expiresAt - System.currentTimeMillis()).milliseconds - 1.minutes
}

/** The Toolbox App's settings folder under the user's home [userHome], or null without one. */
internal fun toolboxSettingsDirectory(userHome: ProtocolPath?): ProtocolPath? {
  if (userHome == null) return null
  return when (userHome.os) {
    Os.Windows -> userHome.resolveChild("AppData/Local/JetBrains/Toolbox")
    Os.Macos -> userHome.resolveChild("Library/Application Support/JetBrains/Toolbox")
    else -> userHome.resolveChild(".local/share/JetBrains/Toolbox")
  }
}

/** A server URL is taken when it is given and uses https, or points at this machine. */
internal fun isTbeServerUrlValid(url: String?): Boolean {
  if (url.isNullOrBlank()) return false
  val uri = runCatching { URI(url) }.getOrNull() ?: return false
  return uri.scheme == "https" || uri.host == "localhost" || uri.host == "127.0.0.1"
}

/**
 * Registers the five providers of enterprise AI: the Toolbox settings, the machine configuration, the
 * Toolbox token, the AI service configuration and, from these, the AI availability; each keeps its
 * state up to date in a worker.
 */
fun ContributionScope.registerTbeAuthentication() {
  val settings = new(TbeSettingsProviderEntity) { it[TbeSettingsProviderEntity.Settings] = MutableStateFlow(null) }
  worker("tbe settings updater") { withEntities(settings) { settings.runUpdater() } }
  val machineConfig = new(TbeMachineConfigProviderEntity) { it[TbeMachineConfigProviderEntity.MachineConfig] = MutableStateFlow(null) }
  worker("tbe machine config updater") { withEntities(machineConfig) { machineConfig.runUpdater() } }
  registerTbaAuthProvider()
  val configuration = new(AiServiceConfigurationProviderEntity) {
    it[AiServiceConfigurationProviderEntity.Configuration] = MutableStateFlow(null)
  }
  worker("ai service configuration updater") { withEntities(configuration) { configuration.runUpdater() } }
  val availability = new(AiEnterpriseAvailabilityProviderEntity) {
    it[AiEnterpriseAvailabilityProviderEntity.Availability] = MutableStateFlow(AiEnterpriseAvailability.Fallback.UnknownToProvisioner)
  }
  worker("ai enterprise availability updater") { withEntities(availability) { availability.runUpdater() } }
}

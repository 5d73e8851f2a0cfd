/*
 * Keeps a Toolbox App auth token in a transient state flow on this entity and refreshes it in the
 * background. runUpdater waits for the settings entity and watches its Toolbox App path. For each
 * new path it loops: fetch a token, publish it, then sleep until a refresh or retry is due.
 * collectLatest cancels that loop when the path changes. refreshToken does a single fetch outside
 * the loop, and both write the flow only while the entity still exists.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.logging.KLoggers

import kotlin.ranges.coerceAtLeast

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform

internal data class TbaAuthProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<TbaAuthProviderEntity>(TbaAuthProviderEntity::class, ::TbaAuthProviderEntity) {
    /**
     * Transient flow that callers read as a read-only StateFlow through tokenState.
     */
    val Token: Required<MutableStateFlow<TbaTokenResult?>> = requiredTransient("token")

    val logger by lazy { KLoggers.logger(TbaAuthProviderEntity::class) }
  }

  val tokenState: StateFlow<TbaTokenResult?> by Token

  suspend fun runUpdater() {
    val settings = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
    settings.settingsState.map { it?.toolboxAppPath }
      .distinctUntilChanged()
      .transform<String?, TbaTokenResult?> { toolboxAppPath ->
        // No Toolbox App configured - there is no token to fetch
        if (toolboxAppPath == null) {
          emit(null)
          return@transform
        }

        // Counts failures in a row, so the retry delay can depend on it. It is passed before
        // incrementing, so the first failure uses the value 0.
        var errorsInRow = 0

        while (true) {
          val tokenResult = getAuthToken(toolboxAppPath)

          val wait = when (tokenResult) {
            // Valid token - refresh it before its expiration
            is TbaTokenResult.Success -> {
              errorsInRow = 0
              // Never sooner than the minimum delay (avoid busy loop in situations like negative clock drift)
              nowValidAndFreshEnoughFor(tokenResult.token).coerceAtLeast(tokenRefreshOnExpirationMinimumDelay)
            }
            // No auth data - re-fetch after the retry delay
            is TbaTokenResult.Failure ->
              tokenRefreshRetryOnErrorDelay(errorsInRow++)
          }

          emit(tokenResult)
          delay(wait)
        }
      }.collectLatest { token ->
        logger.debug { "TBA token: $token" }
        // The entity may be gone while the loop is still running, and getRequired needs it to
        // exist.
        if (exists()) {
          getRequired(Token).value = token
        }
      }
  }

  suspend fun refreshToken() {
    // Reads the current settings only once. With no path set, the stored token becomes null.
    val settings = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }.settingsState.value
    val token = settings?.toolboxAppPath?.let {
      getAuthToken(it)
    }
    change {
      if (exists()) {
        getRequired(Token).value = token
      }
    }
  }
}

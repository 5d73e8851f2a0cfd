/*
 * Runs a caller's block against a newly created gateway client, then signals the quota state tied
 * to the configuration's token to reload. The block runs inside its own coroutineScope, so all of
 * its child coroutines finish before the refresh step starts.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import com.jetbrains.rhizomedb.entities
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.createGrazieClient
import fleet.ai.cloud.common.toUrlTiedToken
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <ResultType> withGrazieClient(
  configuration: GrazieCloudConfiguration, body: suspend CoroutineScope.(SuspendableAPIGatewayClient) -> ResultType,
): ResultType {
  val client = createGrazieClient(configuration)
  val result = coroutineScope { body(client) }
  // After a request, ask the quota state of this token's user to refresh
  val token = configuration.toUrlTiedToken()
  // When no user-state or quota entity matches the token, the block's result is returned and no
  // refresh is signalled.
  val tokenEntity = entities(GrazieCloudUserStateEntity.token, token).singleOrNull() ?: return result
  val quotaEntity = entities(GrazieCloudQuotaStateEntity.userState, tokenEntity).singleOrNull() ?: return result
  withEntities(tokenEntity) {
    // check throws IllegalStateException if tryEmit cannot accept the signal.
    check(quotaEntity.updateRequests.tryEmit(Unit))
  }
  return result
}

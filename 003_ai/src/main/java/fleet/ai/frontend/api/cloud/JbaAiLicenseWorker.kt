/*
 * Registers two background workers. The first follows the JBA authentication status and, for an
 * authenticated user, that user's AI license; on each license value it requests a new Grazie token
 * once the cloud URL is resolved, then stores it for the user. The second only debug-logs the
 * forced and default AI cloud authentication statuses.
 */
package fleet.ai.frontend.api.cloud

import fleet.kernel.plugins.ContributionScope
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.jbaAuthenticationStatus
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

// Logger category holder
private object JbaStatusWorker

/**
 * Lazy, so the logger is built on first use and keyed by the private holder object's class.
 */
private val logger: KLogger by lazy { KLoggers.logger(JbaStatusWorker::class) }

fun ContributionScope.registerJbaStatusWorker() {
    worker("AI License Worker") {
        collectLatest(query { jbaAuthenticationStatus() }) { jbaAuthenticationStatus ->
            if (jbaAuthenticationStatus !is JbaAuthenticationStatus.Authenticated) return@collectLatest
            withEntities(jbaAuthenticationStatus.user) {
                collectLatest(query { jbaAuthenticationStatus.user.aiLicense() }) { aiLicense ->
                    if (logger.isDebugEnabled) {
                        logger.debug("Current ai license changed: $aiLicense")
                    }
                    val grazieCloudUrlState = obtainGrazieCloudUrlState()
                    // If the cloud URL is not resolved, no token is requested for this license
                    // value.
                    if (grazieCloudUrlState !is GrazieCloudUrlState.Resolved) return@collectLatest
                    // A null result from obtainNewToken leaves the stored token unchanged.
                    val grazieToken = obtainNewToken(jbaAuthenticationStatus.user, grazieCloudUrlState.url) ?: return@collectLatest
                    setGrazieToken(jbaAuthenticationStatus.user, grazieToken)
                }
            }
        }
    }
    worker {
        collectLatest(
            query {
                // Both variants are read in one query, so a change in either one reaches the
                // logging handler.
                obtainAiCloudAuthenticationStatus(true) to obtainAiCloudAuthenticationStatus(false)
            }
        ) { (forced, default) ->
            if (logger.isDebugEnabled) {
                logger.debug("Authentication status changed:\nforced=$forced\ndefault=$default")
            }
        }
    }
}

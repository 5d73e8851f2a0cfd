/*
 * Applies ProgressReset, then ten ProgressUpdate steps for i from 0 to 9, ten seconds apart; the
 * last step sets 0.9.
 */
package fleet.plugins.devkit.frontend

import fleet.common.SimpleProgressProvider

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

suspend fun progressLoop(provider: SimpleProgressProvider) {
    provider.update(ProgressReset)

    for (i in 0..9) {
        provider.update(ProgressUpdate(i))
        delay(10.seconds)
    }
}

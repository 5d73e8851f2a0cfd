/*
 * Runs a suspend request and returns its outcome as a Result via catching.
 */
package fleet.ai.frontend.api.internal

import fleet.util.async.catching

internal suspend fun requestCatching(request: suspend () -> Unit): Result<Unit> {
  return catching { request() }
}

/*
 * Lets callers stop a ship, suspend until it is ready, check it without suspending, or watch
 * progress.
 */
package fleet.dock.api

import kotlinx.coroutines.flow.StateFlow

interface ShipHandle {
  fun shutdown()
  suspend fun join()
  suspend fun await(): Ship
  fun shipIfCompleted(): Ship?
  fun getProgressState(): StateFlow<ShipProgress>
}

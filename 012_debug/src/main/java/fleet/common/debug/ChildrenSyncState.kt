package fleet.common.debug

import kotlinx.serialization.Serializable

/**
 * Where fetching a debug entity's children stands: fetchChildren moves NotFetched to Fetching, and the
 * fetch ends in Fetched.
 */
@Serializable
enum class ChildrenSyncState {
  NotFetched,
  Fetching,
  Fetched,
}

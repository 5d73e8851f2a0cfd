package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.collections.immutable.PersistentList

/**
 * Keeps the list length the same; only an empty list grows, to one.
 */
data class PingReplaceAction(val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  // Drops the oldest ping and appends the new one
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> =
    if (prev.isEmpty()) prev.add(ping) else prev.removeAt(0).add(ping)
}

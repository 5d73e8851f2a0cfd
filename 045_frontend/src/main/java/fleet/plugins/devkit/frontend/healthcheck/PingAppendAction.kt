/*
 * Each action appends its ping to the end of a persistent list and returns the new list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.collections.immutable.PersistentList

data class PingAppendAction(val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> = prev.add(ping)
}

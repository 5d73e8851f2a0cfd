// Stand-in for the host's reactive queries: a query over the entity store, answered anew after each change.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB

/** [matches] gives the current result; the terminal operations run it again after each change. */
class Query<out T>(private val compute: () -> List<T>) {
  fun matches(): List<T> = DB.current.read { compute().distinct() }
}

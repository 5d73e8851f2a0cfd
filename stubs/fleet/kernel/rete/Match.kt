// Stand-in for the host's reactive queries: one match of a query, valid while the query still gives it.
package fleet.kernel.rete

class Match<out T>(val value: T, private val query: Query<T>) {
  val isValid: Boolean get() = value in query.matches()
}

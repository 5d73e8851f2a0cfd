// Stand-in for the host's entity database: the context that reads and changes of the store run in; the one store is reachable from any thread.
package com.jetbrains.rhizomedb

class DbContext<out Q> {
  companion object {
    /** Whether the store can be read here. */
    fun isBound(): Boolean = true

    /** The context of this thread. */
    val threadBound: DbContext<Q> get() = DbContext()
  }

  /** The store's own writer, which the changes of this context go through. */
  val impl: Mut get() = Mut(null)

  /** Runs [f] in a context that may change the store. */
  fun <T> ensureMutable(f: DbContext<Mut>.() -> T): T = DbContext<Mut>().f()

  /** Runs [f], then tells [mut]'s listener each fact that [f] added to the store or retracted from it. */
  fun <T> alter(mut: Mut, f: DbContext<Q>.() -> T): T {
    val before = DB.current.facts().toSet()
    val result = f()
    val after = DB.current.facts().toSet()
    mut.noveltyListener?.let { listener ->
      (after - before).forEach { (e, a, v) -> listener(Datom(e, a, v, added = true)) }
      (before - after).forEach { (e, a, v) -> listener(Datom(e, a, v, added = false)) }
    }
    return result
  }
}

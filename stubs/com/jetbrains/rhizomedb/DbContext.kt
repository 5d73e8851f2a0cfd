// Stand-in for the host's entity database: the context that reads and changes of the store run in; the one store is reachable from any thread.
package com.jetbrains.rhizomedb

class DbContext<out Q> {
  companion object {
    /** Whether the store can be read here. */
    fun isBound(): Boolean = true
  }
}

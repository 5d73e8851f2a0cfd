// Stand-in for the host's kernel: a change to entities that all clients share; here the one store, as in any change.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope

abstract class SharedChangeScope : ChangeScope() {
  override val isShared: Boolean get() = true
}

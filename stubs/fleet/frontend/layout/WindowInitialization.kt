// Stand-in for the host's window layout: a window is ready for content once it stands in the store.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.exists

val WindowEntity.initialized: Boolean get() = exists()

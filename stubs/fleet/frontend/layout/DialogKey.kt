// Stand-in for the host's frontend layout: the key a kind of dialog is shown and rendered by.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity

data class DialogKey<T : Entity>(val id: String)

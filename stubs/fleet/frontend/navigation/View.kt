// Stand-in for the host's navigation: a view as a view type opens it, for an entity or for none.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

class View<T>(val entity: Entity?, val build: ViewBuilder<T>.(ViewHandle<T>) -> Renderer)

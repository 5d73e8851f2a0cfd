// Stand-in for the host's navigation: a view type as a plug-in contributed it, with the plug-in's scope.
package fleet.frontend.navigation

import fleet.kernel.plugins.PluginScope

/** [serializer] writes and reads the type's locations, where the type was contributed with one. */
class ContributedViewType<T>(val id: String, val builder: ViewTypeBuilder<T>, val pluginScope: PluginScope, val serializer: kotlinx.serialization.KSerializer<T>? = null) {
  /** Opens the view at [location]; null where the type can't open one. */
  suspend fun show(location: T): ShownView<T>? =
    builder.openView(location)?.let { ShownView(id, it, location, pluginScope) }?.also { shownViews.add(it) }
}

// Stand-in for the host's navigation: a contributed view type, known by its id.
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

data class ViewTypeEntity(val id: String) {
  companion object {
    /** The view type of [id] where a plug-in contributed one. */
    fun byId(id: ViewTypeId<*>): ViewTypeEntity? =
      ViewTypeEntity(id.id).takeIf { fleet.kernel.plugins.ContributionRegistry.all("viewType").any { it.name == id.id } }
  }
}

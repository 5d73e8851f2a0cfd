// Stand-in for the host's navigation: the id of a kind of view, typed by the location it opens at.
package fleet.navigation.common.api

data class ViewTypeId<T>(val id: String)

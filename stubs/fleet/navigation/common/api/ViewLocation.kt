// Stand-in for the host's navigation: a place to open, the kind of view (tab) and its location there.
package fleet.navigation.common.api

data class ViewLocation<T>(val tabTypeId: ViewTypeId<T>, val tabLocation: T)

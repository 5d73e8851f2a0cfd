// Stand-in for the host's navigation: a place to open, the kind of view and its location there.
package fleet.navigation.common.api

data class ViewLocation<T>(val viewTypeId: ViewTypeId<T>, val location: T)

// Stand-in for the host's navigation: the handle of an opened view, with the location it was opened at.
package fleet.frontend.navigation

class ViewHandle<T>(val location: T)

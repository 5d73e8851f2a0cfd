// Stand-in for the host's navigation: where a file view is opened.
package fleet.frontend.navigation

data class FileViewLocation(val location: NavigationLocation, val filenameHint: String? = null)

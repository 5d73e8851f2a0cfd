// Stand-in for the host's navigation: the navigation location of a file descriptor.
package fleet.frontend.navigation

import fleet.api.FileDescriptor

fun FileDescriptor.Address.navigationLocation(): NavigationLocation = NavigationLocation(this)

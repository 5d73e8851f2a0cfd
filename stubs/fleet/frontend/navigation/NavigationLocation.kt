// Stand-in for the host's navigation: a place to navigate to, here the file it is in.
package fleet.frontend.navigation

import fleet.api.FileDescriptor

data class NavigationLocation(val descriptor: FileDescriptor)

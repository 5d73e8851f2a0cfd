// Stand-in for the host's navigation: the file view place of a location in a file.
package fleet.frontend.navigation

import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation

/** The file the location lies in, opened as a file view; null for a location that is no place in a file. */
fun Location.toFileViewLocation(): FileViewLocation? = when (this) {
  is FileDescriptor -> FileViewLocation(NavigationLocation(this))
  is SourcePosition -> FileViewLocation(NavigationLocation(FileDescriptor.Address(file)))
  is SourceRange -> FileViewLocation(NavigationLocation(file))
  is SymbolLocation -> FileViewLocation(NavigationLocation(file))
  else -> null
}

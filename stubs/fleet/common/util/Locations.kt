// Stand-in for the host's helpers on locations: the file (or folder) that a location lies in.
package fleet.common.util

import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation

/** The address of the file the location lies in, or null where it is no place in a file known by its address. */
fun getFileAddress(location: Location): FileAddress? = when (location) {
  is SourcePosition -> location.file
  is FileDescriptor.Address -> location.fileAddress
  is SourceRange -> (location.file as? FileDescriptor.Address)?.fileAddress
  is SymbolLocation -> (location.file as? FileDescriptor.Address)?.fileAddress
  else -> null
}

/** The same, a folder's location giving the folder. */
fun getFileOrDirectory(location: Location): FileAddress? = (location as? Directory)?.address ?: getFileAddress(location)

/** An address is the file itself. */
@JvmName("getFileAddressOfAddress")
fun getFileAddress(fileAddress: FileAddress): FileAddress? = fileAddress

/** The address of the file the location lies in, as [getFileAddress] finds it. */
val Location.fileAddress: FileAddress?
  @JvmName("fileAddressOf") get() = getFileAddress(this)

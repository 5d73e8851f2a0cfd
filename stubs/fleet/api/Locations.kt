// Stands in for the host platform's locations: a file as a location, and the offsets a location covers in its file.
package fleet.api

fun FileAddress.location(): Location = FileDescriptor.Address(this)

/** The first and last offset the location covers in its file, or null for a location that is no place in a file. */
fun Location.navigationRangeOptional(): Pair<Long, Long>? = when (this) {
  is SourcePosition -> offset.toLong() to offset.toLong()
  is SourceRange -> range.start to range.end
  is SymbolLocation -> range.start to range.end
  else -> null
}

// Stand-in for the host platform's range that navigating to a location selects.
package fleet.api

/** The offsets the location covers in its file: a position gives an empty range at it; a location that is no place in a file gives 0..0. */
fun navigationRange(location: Location): LongRange = when (location) {
  is SourcePosition -> location.offset.toLong()..location.offset.toLong()
  is SourceRange -> location.range.start..location.range.end
  is SymbolLocation -> location.range.start..location.range.end
  else -> 0L..0L
}

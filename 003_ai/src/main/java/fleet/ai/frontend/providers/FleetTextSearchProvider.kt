/*
 * Converts a find-in-path result into a code insight text match.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.LocationInFile
import fleet.api.ProtocolPath
import fleet.common.util.fileAddress
import fleet.frontend.places.FindInPathItem

/**
 * The descriptor is cast to LocationInFile, throwing if it is another type; the result is null
 * when it has no file address.
 */
internal fun FindInPathItem.toTextMatch(): TextMatch<ProtocolPath>? = (match.fileDescriptor as LocationInFile).fileAddress?.path?.run {
  TextMatch(
    path = this,
    lineNumber = match.lineNumber.toInt(),
    from = match.lineMatchStart,
    to = match.lineMatchEnd,
  )
}

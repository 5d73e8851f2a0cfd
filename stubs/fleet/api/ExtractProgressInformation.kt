// Stands in for the host platform's progress of unpacking an archive, in entries.
package fleet.api

data class ExtractProgressInformation(val extracted: Long, val total: Long)

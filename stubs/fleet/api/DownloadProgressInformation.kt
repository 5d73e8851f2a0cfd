// Stands in for the host platform's progress of a download, in bytes.
package fleet.api

data class DownloadProgressInformation(val downloaded: Long, val total: Long)

// Stand-in for the host's failure of a download.
package fleet.common.download

class DownloadingException(message: String) : Exception(message)

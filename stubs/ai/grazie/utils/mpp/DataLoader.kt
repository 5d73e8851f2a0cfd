// Stand-in for the AI cloud client library: loads a bundled data file by its path.
package ai.grazie.utils.mpp

interface DataLoader {
  class Path(val segments: List<String>) {
    fun toAbsolutePath(): String = segments.joinToString("/", prefix = "/")
  }

  suspend fun bytes(path: Path): ByteArray
  suspend fun text(path: Path): String
}

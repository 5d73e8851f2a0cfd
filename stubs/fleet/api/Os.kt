// Stands in for the host platform's kind of operating system of a host.
package fleet.api

enum class Os {
  Linux, Macos, Windows, Other, Imaginary;

  companion object {
    /** The system this process runs on. */
    fun local(): Os = System.getProperty("os.name").lowercase().let {
      when {
        it.startsWith("windows") -> Windows
        it.startsWith("mac") -> Macos
        it.startsWith("linux") -> Linux
        else -> Other
      }
    }
  }
}

// Stands in for the host platform's kind of processor of a host.
package fleet.api

@Suppress("EnumEntryName")
enum class Arch {
  x86_64, aarch64, other;

  companion object {
    /** The processor this process runs on. */
    fun local(): Arch = when (System.getProperty("os.arch").lowercase()) {
      "amd64", "x86_64" -> x86_64
      "aarch64", "arm64" -> aarch64
      else -> other
    }
  }
}

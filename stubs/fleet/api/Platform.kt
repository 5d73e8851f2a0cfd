// Stands in for the host platform's platform of a host: its operating system and processor.
package fleet.api

data class Platform(val os: Os, val arch: Arch) {
  companion object {
    /** The platform this process runs on. */
    fun local(): Platform = Platform(Os.local(), Arch.local())

    /** Reads what `uname -s -m` prints ("Linux x86_64", "Darwin arm64"), or the Windows `%OS% %PROCESSOR_ARCHITECTURE%` ("Windows_NT AMD64"). */
    fun fromUnameOutput(output: String): Platform {
      val (system, machine) = output.trim().split(Regex("\\s+")).let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }
      val os = when (system.lowercase()) {
        "linux" -> Os.Linux
        "darwin" -> Os.Macos
        "windows_nt" -> Os.Windows
        else -> Os.Other
      }
      val arch = when (machine.lowercase()) {
        "x86_64", "amd64" -> Arch.x86_64
        "aarch64", "arm64" -> Arch.aarch64
        else -> Arch.other
      }
      return Platform(os, arch)
    }
  }
}

// Stands in for the host platform's platform of a host: its operating system and processor.
package fleet.api

data class Platform(val os: Os, val arch: Arch) {
  companion object {
    /** The platform this process runs on. */
    fun local(): Platform = Platform(Os.local(), Arch.local())
  }
}

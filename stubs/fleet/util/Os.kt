// Stand-in for the host's description of the operating system this process runs on.
package fleet.util

class Os private constructor(val type: Type) {
  enum class Type { Windows, MacOS, Linux, Unknown }

  fun isWindows(): Boolean = type == Type.Windows

  val isMac: Boolean get() = type == Type.MacOS

  /** The system's name, as the JVM reports it. */
  val name: String get() = System.getProperty("os.name")

  companion object {
    val INSTANCE: Os = Os(System.getProperty("os.name").lowercase().let {
      when {
        it.startsWith("windows") -> Type.Windows
        it.startsWith("mac") -> Type.MacOS
        it.startsWith("linux") -> Type.Linux
        else -> Type.Unknown
      }
    })
  }
}

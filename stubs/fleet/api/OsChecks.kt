// Stand-in for the host platform's checks of a host's kind of operating system.
package fleet.api

fun Os.isWindows(): Boolean = this == Os.Windows

fun Os.isLinux(): Boolean = this == Os.Linux

@get:JvmName("isWindowsOs")
val Os.isWindows: Boolean get() = this == Os.Windows

val Os.isMacos: Boolean get() = this == Os.Macos

val Os.isUnix: Boolean get() = this == Os.Linux || this == Os.Macos

@JvmName("isUnixOs")
fun Os.isUnix(): Boolean = isUnix

@get:JvmName("isLinuxOs")
val Os.isLinux: Boolean get() = this == Os.Linux

@JvmName("isWindowsOf")
fun isWindows(os: Os): Boolean = os.isWindows

@JvmName("isMacosOf")
fun isMacos(os: Os): Boolean = os.isMacos

/** What separates the folders of a PATH variable on this kind of system. */
val Os.pathSeparator: String get() = if (this == Os.Windows) ";" else ":"

/** What separates the names of a path on this kind of system. */
fun getSeparator(os: Os): String = if (os == Os.Windows) "\\" else "/"

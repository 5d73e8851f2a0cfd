// Stand-in for the host platform's checks of a host's kind of operating system.
package fleet.api

fun Os.isWindows(): Boolean = this == Os.Windows

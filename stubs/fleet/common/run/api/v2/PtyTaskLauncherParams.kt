// Stands in for the host run API's parameters of a launcher that runs its task in a terminal (PTY).
package fleet.common.run.api.v2

import fleet.api.FileAddress

interface PtyTaskLauncherParams {
  /** The JDK to run with, where the launcher needs one. */
  val javaHome: FileAddress? get() = null
}

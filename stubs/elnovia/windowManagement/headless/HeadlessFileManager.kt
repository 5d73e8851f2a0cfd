// Stand-in for the system's file manager in a headless run (elnovia.windowManagement): it shows nothing and keeps what it was asked to open or reveal.
package elnovia.windowManagement.headless

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import java.util.concurrent.CopyOnWriteArrayList

class HeadlessFileManager : FileManager {
  /** Each command it ran, with its path ("OpenFile /home/u/.fleet/textmate"). */
  val opened: MutableList<String> = CopyOnWriteArrayList()

  @Suppress("UNCHECKED_CAST")
  override fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R> = when (command.name) {
    "OpenFile", "RevealFileInManager" -> Result.success(Unit as R).also { opened.add("${command.name} $argument") }
    else -> Result.failure(UnsupportedOperationException("the file manager has no command ${command.name}"))
  }
}

package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Shows the file at [path] selected in the system's file manager. */
fun FileManager.revealFileInManager(path: String) {
  execute(WindowManager.Command<String, Unit>("RevealFileInManager"), path).getOrThrow()
}

/** The file manager that the coroutines of the UI run with. */
class FileManagerElement(val fileManager: FileManager) : AbstractCoroutineContextElement(FileManagerElement) {
  companion object Key : CoroutineContext.Key<FileManagerElement>
}

fun CoroutineContext.getFileManager(): FileManager =
  requireNotNull(this[FileManagerElement]) { "no file manager in the coroutine context" }.fileManager

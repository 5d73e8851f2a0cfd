package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/** Opens the file or folder at [path] in the system's file manager. */
fun FileManager.openFile(path: String) {
  execute(WindowManager.Command<String, Unit>("OpenFile"), path).getOrThrow()
}

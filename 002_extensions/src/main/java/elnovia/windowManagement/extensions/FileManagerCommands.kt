package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/** Shows the file at [path] selected in the system's file manager. */
fun FileManager.revealFileInManager(path: String) {
  execute(WindowManager.Command<String, Unit>("RevealFileInManager"), path).getOrThrow()
}

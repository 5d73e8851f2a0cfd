/*
 * Builds an action that saves a PNG screenshot of the current window to a temp file and then
 * reveals that file in the file manager. It is offered only in internal mode, and only when both a
 * window and a file manager are in the action context. Capturing, encoding and writing run on the
 * IO dispatcher inside a launched coroutine, and revealing starts only after that block returns
 * the file path.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import kotlin.io.path.pathString
import kotlin.io.path.writeBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.datetime.Clock
import kotlinx.datetime.format
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.captureScreenshot
import elnovia.windowManagement.extensions.revealFileInManager
import elnovia.windowManagement.extensions.title
import org.jetbrains.skia.EncodedImageFormat

internal val ScreenshotPngActionBuilder: ActionBuilder.() -> Presenter = {
  required(FleetDataKeys.internalMode)
  val windowRequirement = required(windowActionDataKey)
  val fileManagerRequirement = required(CommonDataKeys.fileManagerActionDataKey)

  callback {
    coroutineScope.launch {
      // runInterruptible lets cancelling the coroutine interrupt the blocking capture and write.
      val file = runInterruptible(Dispatchers.IO) {

        val window = getValue(windowRequirement)
        val screenshot = window.captureScreenshot()
                          ?: throw Error("No screenshot, probably window is disposed")
        val imageData = screenshot.encodeToData(EncodedImageFormat.PNG)?.bytes
                        ?: throw Error("Failed to encode data to PNG")
        val currentDate = Clock.System.now().format(currentDateFormat)
        val fileName = "fleet-${window.title}-${currentDate}"
        // createTempFile puts a random part between the prefix and the .png suffix, so several
        // captures in the same minute still get distinct files.
        val tmpFile = kotlin.io.path.createTempFile(fileName, ".png")

        tmpFile.writeBytes(imageData)
        tmpFile
      }

      getValue(fileManagerRequirement).revealFileInManager(file.pathString)
    }
  }

}

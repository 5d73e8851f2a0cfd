/*
 * Builds an internal-mode action that records the window's drawing as a serialized Skia picture,
 * writes it to a .skp temp file on the IO dispatcher and then reveals that file in the file
 * manager. It needs both the window and the file manager data keys, and if no picture can be
 * captured the action aborts with an Error.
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
import elnovia.windowManagement.extensions.captureSkPicture
import elnovia.windowManagement.extensions.revealFileInManager
import elnovia.windowManagement.extensions.title

internal val ScreenshotSkpActionBuilder: ActionBuilder.() -> Presenter = {
  required(FleetDataKeys.internalMode)
  val windowRequirement = required(windowActionDataKey)
  val fileManagerRequirement = required(CommonDataKeys.fileManagerActionDataKey)

  callback {
    coroutineScope.launch {
      val file = runInterruptible(Dispatchers.IO) {

      val window = getValue(windowRequirement)
      val skPicture = window.captureSkPicture()
        ?: throw Error("No skPicture, probably window is disposed")
      // serializeToData stores the recorded drawing commands rather than pixels, so no image
      // encoding step is needed here.
      val imageData = skPicture.serializeToData().bytes
      val currentDate = Clock.System.now().format(currentDateFormat)
      val fileName = "fleet-${window.title}-${currentDate}"
      val tmpFile = kotlin.io.path.createTempFile(fileName, ".skp")

      tmpFile.writeBytes(imageData)
        tmpFile
      }

      getValue(fileManagerRequirement).revealFileInManager(file.pathString)
    }
  }

}

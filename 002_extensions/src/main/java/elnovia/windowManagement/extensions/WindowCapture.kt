package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window
import org.jetbrains.skia.Image
import org.jetbrains.skia.Picture

/** A window that the window system shows: it has a title and answers the [WindowCommands]. */
interface ShownWindow : Window {
  val title: String

  fun <R> execute(command: Window.Command): Result<R>
}

val Window.title: String get() = (this as? ShownWindow)?.title.orEmpty()

/** The window's content as last drawn; null when the window is gone or not shown. */
fun Window.captureScreenshot(): Image? = (this as? ShownWindow)?.execute<Image>(WindowCommands.CaptureScreenshot)?.getOrNull()

/** The drawing commands of the window's last frame; null when the window is gone or not shown. */
fun Window.captureSkPicture(): Picture? = (this as? ShownWindow)?.execute<Picture>(WindowCommands.CaptureSkPicture)?.getOrNull()

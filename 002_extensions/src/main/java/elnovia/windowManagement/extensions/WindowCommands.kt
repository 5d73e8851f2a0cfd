/*
 * Holds the window commands as values of one singleton object, so callers share a single instance
 * of each. Each is a Window.Command built only from its string name, with no type arguments,
 * unlike the text-input commands.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window

object WindowCommands {
    val Paint = Window.Command("Paint")
    val Close = Window.Command("Close")
    val Destroy = Window.Command("Destroy")
    val RequestRedraw = Window.Command("RequestRedraw")
    val RequestFocus = Window.Command("RequestFocus")
    val ToFront = Window.Command("ToFront")
    val ToBack = Window.Command("ToBack")
    val CaptureScreenshot = Window.Command("CaptureScreenshot")
    val CaptureSkPicture = Window.Command("CaptureSkPicture")
    val GetCurrentRenderInfo = Window.Command("GetCurrentRenderInfo")
    val ShowOpenDialog = Window.Command("ShowOpenDialog")
    val ShowSaveDialog = Window.Command("ShowSaveDialog")
    val StartDrag = Window.Command("StartDrag")
    val PreventDefaultTitleBarBehaviorForCurrentEvent = Window.Command("PreventDefaultTitleBarBehaviorForCurrentEvent")
}

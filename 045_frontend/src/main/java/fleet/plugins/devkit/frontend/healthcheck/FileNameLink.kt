/*
 * Tooltip body for a file row: a link titled with the file's name, and clicking it runs
 * ShowInFileManagerAction for that same file.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.FileAddress
import fleet.api.name

import elnovia.ElnoviaContext
import elnovia.ui.components.Link

internal class FileNameLink(private val file: FileAddress) : (ElnoviaContext) -> Unit {
  override fun invoke(thisWithTooltip: ElnoviaContext) {
    thisWithTooltip.Link(
      title = file.name,
      onClick = ShowInFileManagerAction(
        file = file
      )
    )
  }
}

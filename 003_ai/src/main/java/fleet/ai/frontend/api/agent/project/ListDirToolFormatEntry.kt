/*
 * Renders a listing entry as a single line: "d name" for directories, "f name" otherwise.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileInfo
import fleet.api.isDirectory

private object ListDirToolFormatEntry : (FileInfo) -> CharSequence {
  override fun invoke(it: FileInfo): CharSequence = if (isDirectory(it)) "d ${it.name}" else "f ${it.name}"

}

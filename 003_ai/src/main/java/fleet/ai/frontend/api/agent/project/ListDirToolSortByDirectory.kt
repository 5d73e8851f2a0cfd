/*
 * Puts directories first, because !isDirectory is false for them and false sorts first.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileInfo
import fleet.api.isDirectory

private class ListDirToolSortByDirectory : Comparator<FileInfo> {
  override fun compare(a: FileInfo, b: FileInfo): Int = compareValues(!isDirectory(a), !isDirectory(b))
}

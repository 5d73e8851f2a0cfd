/*
 * Orders entries by name using String's natural, case-sensitive comparison.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileInfo

private class ListDirToolSortByName : Comparator<FileInfo> {
  override fun compare(a: FileInfo, b: FileInfo): Int = compareValues(a.name, b.name)
}

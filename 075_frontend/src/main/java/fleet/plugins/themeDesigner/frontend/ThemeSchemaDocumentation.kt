/*
 * Maps a cursor position in a theme file to one documentation path under the themeKeys root, or to
 * none when the position is nested too deep.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.toReversedList
import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.asString
import fleet.schema.common.api.ancestors
import fleet.schema.common.api.key
import fleet.schema.frontend.api.internal.SchemaDocumentationPath
import fleet.schema.frontend.api.internal.SchemaDocumentationProvider

object ThemeSchemaDocumentation : SchemaDocumentationProvider {
  override fun isAcceptableFor(fileAddress: FileAddress): Boolean =
    isThemeFile(fileAddress)

  override fun collectDocumentationPaths(zip: ConfigZipper): List<SchemaDocumentationPath> {
    // Map-entry ancestors are folded root first. More than two entries gives an empty list, and a
    // key with no string form is skipped. For example, entries "colors" then "accent" give the
    // root's child "colors", then its child "accent".
    val path =
      zip.ancestors()
        .filterIsInstance<ConfigZipper.Map.Entry>()
        .toReversedList() // from root to symbol
        .takeIf { it.size <= 2 }
        ?.fold(THEME_ROOT) { path, entry ->
          entry.key.asString()?.let { keyName ->
            path.child(keyName)
          } ?: path
        } ?: return emptyList()

    return listOf(path)
  }

  /**
   * Every path this provider returns starts from this root.
   */
  private val THEME_ROOT = SchemaDocumentationPath.root("themeKeys")
}

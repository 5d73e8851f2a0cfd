package fleet.frontend.settings.entity

import andel.intervals.toReversedList
import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.ancestors
import fleet.schema.common.api.asString
import fleet.schema.common.api.key
import fleet.schema.frontend.api.internal.SchemaDocumentationPath
import fleet.schema.frontend.api.internal.SchemaDocumentationProvider

/**
 * Documents the keys of the settings files that [SettingsDescriptorLookup] describes: a top-level key
 * is documented under "settings", by its name; nested positions get none.
 */
internal object SettingsDocumentationProvider : SchemaDocumentationProvider {
  override fun isAcceptableFor(fileAddress: FileAddress): Boolean = SettingsDescriptorLookup(fileAddress) != null

  override fun collectDocumentationPaths(zip: ConfigZipper): List<SchemaDocumentationPath> {
    val entry = zip.ancestors().filterIsInstance<ConfigZipper.Map.Entry>().toReversedList().singleOrNull() ?: return emptyList()
    val key = entry.key.asString() ?: return emptyList()
    return listOf(SETTINGS_ROOT.child(key))
  }

  private val SETTINGS_ROOT = SchemaDocumentationPath.root("settings")
}

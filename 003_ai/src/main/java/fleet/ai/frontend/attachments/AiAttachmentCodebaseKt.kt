/*
 * Registers how codebase context entries are rendered as chips and where navigating to one leads.
 */
package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.location
import fleet.api.name
import fleet.common.fs.relativePath
import fleet.frontend.fsd.fileIcon
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

/**
 * The tooltip prefers the path relative to its root and falls back to the full path when
 * relativePath returns null.
 */
fun ContributionScope.codebaseEntryRenderer(): Unit = contextEntryRenderer(AiCodebaseEntryEntity) { entry ->
  AiContextEntry(
    name = entry.fileAddress.name,
    tooltipText = entry.fileAddress.relativePath(false, false)?.joinToString() ?: entry.fileAddress.path.joinToString(),
    iconKey = fileIcon(entry.fileAddress)
  )
}

fun ContributionScope.codebaseEntryNavigator() = contextEntryNavigator(AiCodebaseEntryEntity) { entry ->
  val fileLocation = entry.fileAddress.location().toFileViewLocation()
  // Yields null when the address has no file view location, leaving nothing to navigate to.
  fileLocation?.let { ViewLocation(fileViewId, it) }
}

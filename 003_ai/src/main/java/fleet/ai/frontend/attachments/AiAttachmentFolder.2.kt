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

/** Registers the renderer for folder context entries */
fun ContributionScope.folderEntryRenderer() {
  contextEntryRenderer(AiFolderEntryEntity) { context ->
    val name = context.fileAddress.name
    // Tooltip falls back to the full path segments when relativePath returns null.
    val pathName = context.fileAddress.relativePath(false)?.joinToString() ?: context.fileAddress.path.joinToString()
    
    AiContextEntry(
      name = name,
      tooltipText = pathName,
      icon = fileIcon(context.fileAddress),
    )
  }
}

/**
 * Registers navigation for folder entries to the file view.
 */
fun ContributionScope.folderEntryNavigator() {
  contextEntryNavigator(AiFolderEntryEntity) { entry ->
    val fileViewLocation = entry.fileAddress.location().toFileViewLocation()

    // A folder whose location cannot become a file view location yields no navigation target.
    if (fileViewLocation != null) {
      ViewLocation(fileViewId, fileViewLocation)
    }
    else {
      null
    }
  }
}

package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.FileDescriptor
import fleet.common.fs.relativePath
import fleet.compose.theme.ThemeKey
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigationLocation
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

/**
 * Title is the snippet name plus its start offset, e.g. "Main.kt:120". Description prefers the
 * relativePath segments and falls back to the raw address path. Both are joined with ", ", and it
 * is empty when there is no file address.
 */
fun ContributionScope.snippetEntryRenderer() {
  contextEntryRenderer(AiSnippetContextEntryEntity) { _, aiSnippetEntry ->
    val filePath = aiSnippetEntry.snippet.fileAddress?.let { relativePath(it) }
    AiContextEntry(
      title = "${aiSnippetEntry.snippet.presentableName}:${aiSnippetEntry.snippet.range?.start}",
      description = filePath?.joinToString() ?: aiSnippetEntry.snippet.fileAddress?.path?.joinToString().orEmpty(),
      iconKey = aiSnippetEntry.snippet.iconKey?.let { ThemeKey(it) }
    )
  }
}

fun ContributionScope.snippetEntryNavigator() {
  contextEntryNavigator(AiSnippetContextEntryEntity) { _, aiSnippetEntry ->
    when (val fileAddress = aiSnippetEntry.snippet.fileAddress) {
      // A snippet without a file address has no target to navigate to.
      null -> null
      else -> ViewLocation(fileViewId, FileViewLocation(
        navigationLocation = navigationLocation(FileDescriptor.Address(fileAddress)),
        // a caret position is only given for a snippet that starts after the beginning of the file
        caretPosition = aiSnippetEntry.snippet.range?.start?.takeIf { it > 0 }
          ?.let { listOf(NavigationCaretPosition.Offset(it)) }
      ))
    }
  }
}

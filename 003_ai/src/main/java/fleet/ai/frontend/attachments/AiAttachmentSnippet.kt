package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.name
import fleet.compose.theme.ThemeKey
import fleet.kernel.SharedChangeScope
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.FileDescriptor
import fleet.common.fs.relativePath
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigationLocation
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

class AiAttachmentSnippet(val value: AiChatSnippetAttach) : AiAttachment {
  override val popupIconKey: ThemeKey<String>? =
    value.iconKey?.let(::ThemeKey)
  override val popupText: String =
    value.presentableName
  override val foldText: String =
    value.presentableName
  /**
   * The tooltip shows the path segments joined with ", ", or is empty when there is no file
   * address.
   */
  override val tooltipText: String =
    "${value.fileAddress?.path?.joinToString() ?: ""}"

  /**
   * The link exists only with a file address. The offset is null when the snippet has no range.
   */
  override val markdownLink: String? =
    value.fileAddress?.let {
      InlineLinkInfo.encodeToMarkdown(
        address = it,
        offset = value.range?.start,
      )
    }

  override val grayText: String =
    value.fileAddress?.name ?: ""

  /**
   * Looks up the entity whose snippet attribute equals value and creates one only if none matches,
   * so an equal snippet maps to one entity.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    return entity(AiSnippetContextEntryEntity.SnippetAttr, value)
           ?: AiSnippetContextEntryEntity.new { entity ->
      entity[AiSnippetContextEntryEntity.SnippetAttr] = value
    }
  }

  override fun name(): String {
    return value.presentableName
  }

  /**
   * Attachments whose snippet values are equal share a key.
   */
  override val key: AiChatSnippetAttach = value
}

/**
 * Title is the snippet name plus its start offset when it has a range, e.g. "Main.kt:120". Description prefers the
 * relativePath segments and falls back to the raw address path. Both are joined with ", ", and it
 * is empty when there is no file address.
 */
fun ContributionScope.snippetEntryRenderer() {
  contextEntryRenderer(AiSnippetContextEntryEntity) { aiSnippetEntry ->
    val filePath = aiSnippetEntry.snippet.fileAddress?.let { relativePath(it) }
    AiContextEntry(
      name = aiSnippetEntry.snippet.range?.let { "${aiSnippetEntry.snippet.presentableName}:${it.start}" }
             ?: aiSnippetEntry.snippet.presentableName,
      description = filePath?.joinToString() ?: aiSnippetEntry.snippet.fileAddress?.path?.joinToString().orEmpty(),
      iconKey = aiSnippetEntry.snippet.iconKey?.let { ThemeKey(it) }
    )
  }
}

fun ContributionScope.snippetEntryNavigator() {
  contextEntryNavigator(AiSnippetContextEntryEntity) { aiSnippetEntry ->
    when (val fileAddress = aiSnippetEntry.snippet.fileAddress) {
      // A snippet without a file address has no target to navigate to.
      null -> null
      else -> ViewLocation(fileViewId, FileViewLocation(
        location = FileDescriptor.Address(fileAddress).navigationLocation(),
        // a caret position is only given for a snippet that starts after the beginning of the file
        cursorInit = aiSnippetEntry.snippet.range?.start?.takeIf { it > 0 }
          ?.let { listOf(NavigationCaretPosition.Offset(it)) }
      ))
    }
  }
}

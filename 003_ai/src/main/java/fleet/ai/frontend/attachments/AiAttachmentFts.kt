/*
 * Turns full-text search matches into attachments for AI context, and registers how their stored
 * entries are rendered and navigated. findFtsAttachments queries findEverywhere, then filters and
 * maps the matches into AiAttachmentFts values. toContextEntry persists one of these as an
 * AiFtsContextEntryEntity holding the address, line preview and offset, which the renderer and
 * navigator read back.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.frontend.fsd.fileIcon
import fleet.kernel.SharedChangeScope
import fleet.ai.common.ext.anyWordStartsWith
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.LocationInFile
import fleet.api.location
import fleet.common.util.getFileAddress
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.frontend.places.getTextRange
import fleet.frontend.ui.gotoPanel.findEverywhere
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList

class AiAttachmentFts(
  val name: String,
  val linePreview: String,
  val lineNumber: Long,
  val offset: Long,
  val address: FileAddress,
) : AiAttachment {
  override val popupIconKey: ThemeKey<String> = fileIcon(address)

  /**
   * Keying by file and line number makes distinctBy below keep only the first of several matches
   * on one line.
   */
  override val key: Pair<FileAddress, Long> = address to lineNumber

  override val popupText: String
    get() = linePreview

  override fun name(): String = foldText

  override val foldText: String
    get() = "${name}:${lineNumber}"

  override val tooltipText: String
    get() = "${address.path.joinToString()}:${lineNumber}"

  override val grayText: String
    get() = address.path.joinToString()

  override val markdownLink: String
    get() = InlineLinkInfo.encodeToMarkdown(address, foldText, offset)

  // Reuses the entry for the same file and offset if one exists, otherwise creates it.
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    // Candidates are fetched by address and then matched on offset, so the same offset in another
    // file gives a separate entry.
    val entry = entities(AiFtsContextEntryEntity.AddressAttr, address).firstOrNull {
      it.offset == offset
    }
    // The entity keeps no name or line number, so the renderer shows the preview instead.
    return entry ?: new(AiFtsContextEntryEntity) {
      it[AiFtsContextEntryEntity.AddressAttr] = address
      it[AiFtsContextEntryEntity.LinePreviewAttr] = linePreview
      it[AiFtsContextEntryEntity.OffsetAttr] = offset
    }
  }
}

suspend fun findFtsAttachments(
  text: String,
  limit: Int,
): List<AiAttachmentFts> {
  val trimmed = text.trim()
  // The length check, the search and the word filter below all use the trimmed text.
  if (trimmed.length < 2) {
    return emptyList()
  }
  // Over-fetch matches: results are filtered below and deduplicated with [distinctBy]
  val searchResults = findEverywhere(
    TextSearchQuery(
      query = trimmed,
      caseInsensitive = true,
      promisedIdeSearches = 10* limit,
    )
  ).mapNotNull { item ->
    val fileAddress: LocationInFile = item.match.fileDescriptor

    when {
      // Items are dropped here when no word of the preview starts with the query, or on the next
      // branch when getFileAddress yields null.
      !item.match.linePreview.anyWordStartsWith(trimmed) -> null
      else -> getFileAddress(fileAddress)?.let { address -> address to item }
    }
  }.map { (address, item) ->
    val entryName = item.match.linePreview
      .substring(item.match.linePreviewMatchStart)
      .takeWhile { it.isLetterOrDigit() }
    AiAttachmentFts(
      name = entryName,
      linePreview = item.match.linePreview.trim(),
      lineNumber = item.match.lineNumber.toLong(),
      offset = getTextRange(item.match).start,
      address = address,
    )
  }
  // Taking limit items before deduplicating means the list can hold fewer than limit attachments.
  return searchResults
    .take(limit)
    .toList()
    .distinctBy { it.key }
}
  
fun ContributionScope.ftsEntryRenderer() {
  contextEntryRenderer(AiFtsContextEntryEntity) { entry ->
    AiContextEntry(
      name = entry.linePreview,
      iconKey = fileIcon(entry.address),
    )
  }
}

fun ContributionScope.ftsEntryNavigator() {
  // If the address has no file view location the navigator yields null; otherwise the caret opens
  // at the stored offset.
  contextEntryNavigator(AiFtsContextEntryEntity) { entry ->
    entry.address.location()
      .toFileViewLocation()
      ?.let { viewLocation ->
        ViewLocation(
          tabTypeId = fileViewId,
          tabLocation = viewLocation.copy(
            cursorInit = listOf(NavigationCaretPosition.Offset(entry.offset)),
          ),
        )
      }
  }
}

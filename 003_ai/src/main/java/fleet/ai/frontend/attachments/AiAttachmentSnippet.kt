package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.name
import fleet.compose.theme.ThemeKey
import fleet.kernel.SharedChangeScope

internal class AiAttachmentSnippet(val value: AiChatSnippetAttach) : AiAttachment {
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
   * The link exists only with a file address. relatePoint is null when the snippet has no range.
   */
  override val markdownLink: String? =
    value.fileAddress?.let {
      InlineLinkInfo.encodeToMarkdown(
        address = it,
        relatePoint = value.range?.start,
      )
    }

  override val grayText: String =
    value.fileAddress?.name ?: ""

  /**
   * Looks up the entity whose snippet attribute equals value and creates one only if none matches,
   * so an equal snippet maps to one entity.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    return entity(AiSnippetContextEntryEntity.snippetAttr, value)
           ?: AiSnippetContextEntryEntity.new { entity ->
      entity[AiSnippetContextEntryEntity.snippetAttr] = value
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

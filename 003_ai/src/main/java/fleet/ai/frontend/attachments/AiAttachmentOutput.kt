/*
 * Represents an attachment backed by a pending string result, labelled "Output" and reporting
 * "Running..." as its content-fetching progress text.
 */
package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.compose.theme.ThemeKey
import fleet.kernel.SharedChangeScope
import kotlinx.coroutines.Deferred

internal class AiAttachmentOutput(val output: Deferred<String>) : AiAttachment {
  override val popupIconKey: ThemeKey<String>?
    get() = null
  override val popupText: String
    get() = "Output"
  override val foldText: String
    get() = ""
  override val tooltipText: String?
    get() = null
  override val markdownLink: String?
    get() = null
  override val grayText: String?
    get() = null

  /**
   * Yields no context entry, so unlike the snippet and local-changes attachments this one is never
   * stored as an entity.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    return null
  }

  override fun name(): String {
    return popupText
  }

  override val contentFetchingProgressText: String
    get() = "Running..."
  /**
   * The Deferred itself serves as the key, so two instances share a key only when they wrap the
   * same Deferred.
   */
  override val key: Any
    get() = output
}

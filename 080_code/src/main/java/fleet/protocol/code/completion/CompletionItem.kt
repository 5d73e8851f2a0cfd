package fleet.protocol.code.completion

import fleet.api.codeinsight.ProtocolIcon
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed class CompletionItem : CompletionEvent() {
  /**
   * Count of characters to replace before the caret with [insertText].
   */
  abstract val prefixLength: Int
  abstract val uid: UID

  /**
   * The label that is displayed in the completion list.
   *
   * Should usually contain all the characters that are considered relevant by the completion provider.
   * I.e. this usually rules out "signature details".
   *
   * In case the [label] is null, the first of the [lookupStrings] is used instead.
   */
  abstract val label: String?

  /**
   * Completion items are filtered against these values.
   * The [insertText] must participate in filtering.
   *
   * We decouple the text that is used to filter the completion items from the text that will be inserted.
   *
   * At least one lookup string must be present as it's fallback for label and insertText.
   */
  abstract val lookupStrings: Set<String>

  /**
   * If a completion should respect case in filtering, set to true. `Color` will not match `color` then.
   */
  abstract val caseSensitive: Boolean

  /** Tags of this completion item */
  abstract val tags: Set<CompletionItemTag>

  /**
   * Major sorting priority.
   */
  abstract val priorityMajor: Int

  /**
   * Used in sorting.
   */
  abstract val priorityMinor: Long

  abstract val icon: ProtocolIcon?

  /**
   * Displayed after the label.
   */
  abstract val tailText: String?

  /**
   * Accompanying type information.
   */
  abstract val typeText: String?

  /**
   * the text inserted into the document if the completion is accepted
   */
  abstract val insertText: String?

  /**
   * Edits applied along with the [insertText] insertion.
   */
  abstract val additionalTextEdits: List<AdditionalTextEdit>

  abstract val prefixAdditionToDelete: Int?

  /**
   * The features of this completion item in ML terms.
   */
  abstract val mlFeatures: BackendMLFeatures?

  @Serializable
  data class Basic(
    override val uid: UID,
    override val lookupStrings: Set<String>,
    override val label: String?,
    override val insertText: String?,
    override val tailText: String?,
    override val typeText: String?,
    override val icon: ProtocolIcon?,
    override val caseSensitive: Boolean,
    override val tags: Set<CompletionItemTag>,
    override val prefixLength: Int,
    override val priorityMajor: Int,
    override val priorityMinor: Long,
    override val additionalTextEdits: List<AdditionalTextEdit> = emptyList(),
    override val prefixAdditionToDelete: Int? = null,
    override val mlFeatures: BackendMLFeatures? = null,
  ) : CompletionItem() {
    init {
      // presentationText calls first() on lookupStrings when label is null, and first() throws on
      // an empty set.
      require(lookupStrings.isNotEmpty()) { "At least one lookup string must be present as it's fallback for label and insertText" }
      // A null insertText skips this check; otherwise it must be one of lookupStrings, so the
      // inserted text can still be matched by filtering.
      require(insertText == null || lookupStrings.contains(insertText)) { "insertText must participate in filtering" }
    }
  }

  @Serializable
  data class DeclarativeInsert(
    val fallback: Basic,
    val payload: List<DeclarativePayloadItem>
  ) : CompletionItem() {
    /**
     * Every property is read from fallback, so Basic's init checks already hold here, and payload
     * changes none of these values.
     */
    override val uid: UID = fallback.uid
    override val label: String? = fallback.label
    override val lookupStrings: Set<String> = fallback.lookupStrings
    override val prefixLength: Int = fallback.prefixLength
    override val caseSensitive: Boolean = fallback.caseSensitive
    override val tags: Set<CompletionItemTag> = fallback.tags
    override val priorityMajor: Int = fallback.priorityMajor
    override val priorityMinor: Long = fallback.priorityMinor
    override val icon: ProtocolIcon? = fallback.icon
    override val tailText: String? = fallback.tailText
    override val typeText: String? = fallback.typeText
    override val insertText: String? = fallback.insertText
    override val additionalTextEdits: List<AdditionalTextEdit> = fallback.additionalTextEdits
    override val prefixAdditionToDelete: Int? = fallback.prefixAdditionToDelete
    override val mlFeatures: BackendMLFeatures? = fallback.mlFeatures
  }

  @Serializable
  data class Snippet(
    val description: String?,
    val key: String,
    val textMateSnippet: String,
    val variables: List<VariableInformation>,
    val shortenLongNames: Boolean,
    val indent: Boolean = true,
    val startIndex: Int? = null,
    override val label: String = key,
    override val additionalTextEdits: List<AdditionalTextEdit>,
    override val prefixAdditionToDelete: Int? = null,
    override val uid: UID,
    override val prefixLength: Int,
    override val priorityMajor: Int,
    override val priorityMinor: Long,
    override val icon: ProtocolIcon?,
    override val lookupStrings: Set<String>,
    override val caseSensitive: Boolean = true,
    override val mlFeatures: BackendMLFeatures? = null
  ) : CompletionItem() {
    /**
     * Fixed to key, not to textMateSnippet, which is why init checks key against lookupStrings.
     */
    override val insertText: String = key
    override val tags: Set<CompletionItemTag> = emptySet()
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode and
     * copy, and only code inside Snippet can set it.
     */
    override var tailText: String? = null
      private set
    override val typeText: String? = description

    init {
      // Snippet always inserts key, so key must be a lookup string; this also keeps lookupStrings
      // non-empty for presentationText.
      require(lookupStrings.contains(key)) { "insertText must participate in filtering" }
    }
  }

  /**
   * Uses the iteration order of lookupStrings when label is null; a Snippet's label is non-null
   * and defaults to key.
   */
  val presentationText
    get() = label ?: lookupStrings.first()
}

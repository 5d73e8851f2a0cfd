/*
 * Describes and sends one usage-statistics event carrying machine-learning data about a single AI
 * completion. FieldsDescriptor declares the event's schema: the suggestion's outcome, the
 * provider, the language, caret and line measurements, and five parent-class fields. EventGroup
 * and MLDataEvent attach that schema to a counter group. reportMLData fills every field from an
 * AICompletionContext and logs it in one call. registerMLCompletionEvents registers the group and
 * the validator factory that the parent-class fields name.
 */
package fleet.ai.completion.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.editor.scratch.LanguageIdValidator
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

object MLCompletionReports {

  /**
   * Each constant becomes a value of the "outcome" field, so renaming one changes what is
   * recorded.
   */
  enum class CompletionOutcome {
    UserAccepted,
    UserDeclined,
    EmptyResponse,
    CompletionNotShown
  }

  /**
   * The init block registers the fields in a fixed order, and reportMLData supplies its values in
   * that same order.
   */
  object FieldsDescriptor : FieldListDescription() {
    internal val OutcomeField = EventFields.Enum<CompletionOutcome>("outcome", "what happened to the suggestion")

    /**
     * The value is checked by the custom rule registered under LanguageIdValidator.RULE_ID.
     * registerMLCompletionEvents registers only the PSIClassNameValidator rule.
     */
    internal val LanguageField = EventFields.StringValidatedByCustomRule("language_id", LanguageIdValidator.RULE_ID, "language of a context file")

    val ProviderField = EventFields.Enum<AiCompletionReports.CompletionProvider>("provider", "Provider type")

    internal val LineNumberField = EventFields.Int("line_number", "caret line number in editor")

    internal val ColumnNumberField = EventFields.Int("column_number", "caret column number in editor")

    internal val SymbolsInLineBeforeCaretField = EventFields.Int("symbols_in_line_before_caret", "num of symbols in line before caret")

    internal val SymbolsInLineAfterCaretField = EventFields.Int("symbols_in_line_after_caret", "num of symbols in line after caret")

    internal val IsWhiteSpaceBeforeCaretField = EventFields.Boolean("is_white_space_before_caret", "true if next char before caret is whitespace")

    internal val IsWhiteSpaceAfterCaretField = EventFields.Boolean("is_white_space_after_caret", "true if next char after caret is whitespace")

    internal val NonSpaceSymbolBeforeCaretField = EventFields.Enum<LineCharacteristics.CharCategory>("non_space_symbol_before_caret", "type of symbol (skipping whitespace) before caret")

    internal val NonSpaceSymbolAfterCaretField = EventFields.Enum<LineCharacteristics.CharCategory>("non_space_symbol_after_caret", "type of symbol (skipping whitespace) after caret")

    internal val PreviousEmptyLinesCountField = EventFields.Int("previous_empty_lines_count", "num of previous empty lines")

    internal val PreviousNonEmptyLineLengthField = EventFields.Int("previous_non_empty_line_length", "length of previous non-empty line")

    internal val FollowingEmptyLinesCountField = EventFields.Int("following_empty_lines_count", "num of next empty lines")

    internal val FollowingNonEmptyLineLengthField = EventFields.Int("following_non_empty_line_length", "length of next non-empty line")

    internal val FileLinesCountField = EventFields.Int("file_line_count", "total number of lines in the file, including all blank lines")

    /**
     * Builds five string-list fields named first_parent through fifth_parent, each checked by the
     * PSIClassNameValidator rule. A field's position in this list is the index that reportMLData
     * reads from parentsPsiClasses, so position 0 (first_parent) takes element 0.
     */
    internal val ParentFeatures = listOf("first", "second", "third", "forth", "fifth").map { parentName ->
      EventFields.StringListValidatedByCustomRule("${parentName}_parent", PSIClassNameValidator.RULE_ID, "PSI class of 1st-5th parent")
    }.toList()

    init {
      field(OutcomeField)
      field(LanguageField)
      field(ProviderField)
      field(LineNumberField)
      field(ColumnNumberField)
      field(SymbolsInLineBeforeCaretField)
      field(SymbolsInLineAfterCaretField)
      field(IsWhiteSpaceBeforeCaretField)
      field(IsWhiteSpaceAfterCaretField)
      field(NonSpaceSymbolBeforeCaretField)
      field(NonSpaceSymbolAfterCaretField)
      field(PreviousEmptyLinesCountField)
      field(PreviousNonEmptyLineLengthField)
      field(FollowingEmptyLinesCountField)
      field(FollowingNonEmptyLineLengthField)
      field(FileLinesCountField)
      // The parent fields come after all the fixed fields, in list order.
      ParentFeatures.forEach { field(it) }
    }

  }

  /**
   * Counter group with id "fleet.completion.ml". The number 4 is passed as the group's version.
   */
  internal val EventGroup = EventLogGroup("fleet.completion.ml", 4, EventLogGroup.Type.COUNTER, "ML data for completion")

  /**
   * The lambda hands FieldsDescriptor to the group as the field list for the "completion.ml.data"
   * event.
   */
  private val MLDataEvent = EventGroup.registerEvent("completion.ml.data") { FieldsDescriptor }

  /**
   * Takes the outcome and provider from the caller and every other value from the context, then
   * emits one event for each call.
   */
  fun reportMLData(completionOutcome: CompletionOutcome,
                   provider: AiCompletionReports.CompletionProvider,
                   context: AICompletionContext) {
    // Each FieldValue pairs a field with its value. The parent-class values are spread into the
    // same argument list after the fixed fields.
    MLDataEvent.logVararg(
      FieldValue(FieldsDescriptor.OutcomeField, completionOutcome),
      FieldValue(FieldsDescriptor.LanguageField, context.languageId),
      FieldValue(FieldsDescriptor.ProviderField, provider),
      FieldValue(FieldsDescriptor.LineNumberField, context.lineNumber),
      FieldValue(FieldsDescriptor.ColumnNumberField, context.columnNumber),
      FieldValue(FieldsDescriptor.SymbolsInLineBeforeCaretField, context.symbolsInLineBeforeCaret),
      FieldValue(FieldsDescriptor.SymbolsInLineAfterCaretField, context.symbolsInLineAfterCaret),
      FieldValue(FieldsDescriptor.IsWhiteSpaceBeforeCaretField, context.isWhiteSpaceBeforeCaret),
      FieldValue(FieldsDescriptor.IsWhiteSpaceAfterCaretField, context.isWhiteSpaceAfterCaret),
      FieldValue(FieldsDescriptor.NonSpaceSymbolBeforeCaretField, context.nonSpaceSymbolBeforeCaret),
      FieldValue(FieldsDescriptor.NonSpaceSymbolAfterCaretField, context.nonSpaceSymbolAfterCaret),
      FieldValue(FieldsDescriptor.PreviousEmptyLinesCountField, context.previousEmptyLinesCount),
      FieldValue(FieldsDescriptor.PreviousNonEmptyLineLengthField, context.previousNonEmptyLineLength),
      FieldValue(FieldsDescriptor.FollowingEmptyLinesCountField, context.followingEmptyLinesCount),
      FieldValue(FieldsDescriptor.FollowingNonEmptyLineLengthField, context.followingNonEmptyLineLength),
      FieldValue(FieldsDescriptor.FileLinesCountField, context.fileLinesCount),
      *FieldsDescriptor.ParentFeatures.mapIndexed { index, fieldPair ->
        FieldValue(fieldPair, context.parentsPsiClasses?.get(index))
      }.toTypedArray()
    )
  }

}

/**
 * Registers the event group under FusApiKind.Main. It also registers a factory that creates a
 * PSIClassNameValidator for the rule id that the five parent-class fields reference.
 */
fun ContributionScope.registerMLCompletionEvents() {
    eventLogGroup(MLCompletionReports::EventGroup, FusApiKind.Main)
    customValidation(PSIClassNameValidator.RULE_ID) {
        PSIClassNameValidator()
    }
}

/*
 * Wraps a text-input operations object and input-method events in typed helpers. Each query passes
 * a command object and one argument to execute and unwraps the result with getOrThrow, so any
 * failure reaches the caller as an exception and never as a null. The event factories fill typed
 * properties through buildEvent, and the matching accessors read those same properties back.
 * Cursor-moved values are stored wrapped in PropertyPresence, so an event can hold an explicitly
 * absent offset, while text-changed values are stored as plain strings.
 */
package elnovia.windowManagement.extensions

import kotlin.ranges.LongRange

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.TextInputOperations

/** Returns the location of the text at the specified offset.
 */
public fun TextInputOperations.getTextLocation(offset: Long?): Point =
  execute(TextInputOperationsCommands.GetTextLocation, offset).getOrThrow()

/** Returns the offset of the text at the specified location.
 */
public fun TextInputOperations.getLocationOffset(point: Point): Long? =
  execute(TextInputOperationsCommands.GetLocationOffset, point).getOrThrow()

/** Gets the offset of the insert position.
 */
public fun TextInputOperations.getInsertPositionOffset(): Long =
  execute(TextInputOperationsCommands.GetInsertPositionOffset, Unit).getOrThrow()

/** Returns the committed text within the specified range.
 */
public fun TextInputOperations.getCommittedText(textOffsetRange: LongRange): String =
  execute(TextInputOperationsCommands.GetCommittedText, textOffsetRange).getOrThrow()

/** Returns the length of the committed text.
 */
public fun TextInputOperations.getCommittedTextLength(): Long =
  execute(TextInputOperationsCommands.GetCommittedTextLength, Unit).getOrThrow()

/** Cancels the latest committed text and returns it, if any.
 */
public fun TextInputOperations.cancelLatestCommittedText(): String? =
  execute(TextInputOperationsCommands.CancelLatestCommittedText, Unit).getOrThrow()

/** Returns the text selected in the application, if any.
 */
public fun TextInputOperations.getSelectedText(): String? =
  execute(TextInputOperationsCommands.GetSelectedText, Unit).getOrThrow()

/** Handles the event from the input method.
 */
public fun TextInputOperations.handleEvent(event: Event<out InputMethodEvent>): Unit =
  execute(TextInputOperationsCommands.HandleEvent, event).getOrThrow()

/**
 * Both properties are always set, so the committedText and composedText accessors below can read
 * them back on any event built here.
 */
public fun InputMethodEvent.Companion.textChanged(committedText: String, composedText: String): Event<TextChangedInputMethodEvent> =
  buildEvent(TextChangedInputMethodEvent) {
    set(TextChangedInputMethodEvent.committedText, committedText)
    set(TextChangedInputMethodEvent.composedText, composedText)
  }

/**
 * The lookup is forced with !!, so reading an event that lacks this property, for example one not
 * built by textChanged, throws a NullPointerException.
 */
public val Event<TextChangedInputMethodEvent>.committedText : String
  get() = properties[TextChangedInputMethodEvent.committedText]!!

/**
 * Follows the same rule as committedText: it throws if the property was never set.
 */
public val Event<TextChangedInputMethodEvent>.composedText : String
  get() = properties[TextChangedInputMethodEvent.composedText]!!

/**
 * Exposes the singleton event type under the companion, so scopes can write
 * InputMethodEvent.TextChanged the same way as the CursorMoved shortcut.
 */
public val InputMethodEvent.Companion.TextChanged: TextChangedInputMethodEvent
  get() = TextChangedInputMethodEvent

/**
 * Creates a new event of type [CursorMovedInputMethodEvent] with the provided property values.
 *
 * @param insertionOffset The current insertion offset, or `null` if absent.
 * @param visiblePosition The visible position, or `null` if absent.
 */
public fun InputMethodEvent.Companion.cursorMoved(insertionOffset: Long?, visiblePosition: Long?):
  Event<CursorMovedInputMethodEvent> = buildEvent(CursorMovedInputMethodEvent) {
  set(CursorMovedInputMethodEvent.insertionOffset, PropertyPresence.ofNullable(insertionOffset))
  set(CursorMovedInputMethodEvent.visiblePosition, PropertyPresence.ofNullable(visiblePosition))
}

/**
 * @see CursorMovedInputMethodEvent.insertionOffset
 */
public val Event<CursorMovedInputMethodEvent>.insertionOffset: Long?
  get() = properties[CursorMovedInputMethodEvent.insertionOffset]!!.getOrNull()

/**
 * @see CursorMovedInputMethodEvent.visiblePosition
 */
public val Event<CursorMovedInputMethodEvent>.visiblePosition: Long?
  get() = properties[CursorMovedInputMethodEvent.visiblePosition]!!.getOrNull()

/**
 * A convenient shortcut to retrieve [CursorMovedInputMethodEvent] event type in scopes.
 */
public val InputMethodEvent.Companion.CursorMoved: CursorMovedInputMethodEvent; get() = CursorMovedInputMethodEvent

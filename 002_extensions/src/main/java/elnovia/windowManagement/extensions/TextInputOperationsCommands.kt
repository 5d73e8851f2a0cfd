/*
 * Holds the text-input commands as values of one singleton object, so callers share a single
 * instance of each. Each command is a TextInputOperations.Command built from its string name and
 * two type arguments chosen per command.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.TextInputOperations

object TextInputOperationsCommands {
    val GetTextLocation = TextInputOperations.Command<Long?, Point>("GetTextLocation")
    /**
     * Uses the same two types as GetTextLocation, Long? and Point, in swapped order.
     */
    val GetLocationOffset = TextInputOperations.Command<Point, Long?>("GetLocationOffset")
    val GetInsertPositionOffset = TextInputOperations.Command<Unit, Long>("GetInsertPositionOffset")
    val GetCommittedText = TextInputOperations.Command<LongRange, String>("GetCommittedText")
    val GetCommittedTextLength = TextInputOperations.Command<Unit, Long>("GetCommittedTextLength")
    val CancelLatestCommittedText = TextInputOperations.Command<Unit, String?>("CancelLatestCommittedText")
    val GetSelectedText = TextInputOperations.Command<Unit, String?>("GetSelectedText")
    /**
     * Typed with Event<out InputMethodEvent>, so an Event of any InputMethodEvent subtype fits,
     * for example TextChangedInputMethodEvent.
     */
    val HandleEvent = TextInputOperations.Command<Event<out InputMethodEvent>, Unit>("HandleEvent")
}

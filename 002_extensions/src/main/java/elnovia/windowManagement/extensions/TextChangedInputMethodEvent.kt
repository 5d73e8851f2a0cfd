package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent

/**
 * Represents a change of input text.
 */
object TextChangedInputMethodEvent :
    Event.Declaration<TextChangedInputMethodEvent>(InputMethodEvent.subtypeIdentifier("TextChanged")),
    InputMethodEvent {
    /**
     * Key of the committed text.
     */
    val CommittedText = Event.PropertyKey("CommittedText")

    /**
     * Key of the composed text.
     */
    val ComposedText = Event.PropertyKey("ComposedText")
}

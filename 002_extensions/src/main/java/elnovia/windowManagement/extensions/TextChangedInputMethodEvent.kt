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
    val committedText = Event.PropertyKey<String>("CommittedText")

    /**
     * Key of the composed text.
     */
    val composedText = Event.PropertyKey<String>("ComposedText")
}

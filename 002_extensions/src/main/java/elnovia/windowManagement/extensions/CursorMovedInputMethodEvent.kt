package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.InputMethodEvent

/**
 * The identifier comes from InputMethodEvent.subtypeIdentifier, so "CursorMoved" is scoped under
 * input-method events rather than global.
 */
object CursorMovedInputMethodEvent : Event.Declaration<CursorMovedInputMethodEvent>(InputMethodEvent.subtypeIdentifier("CursorMoved")), InputMethodEvent {
  val InsertionOffset: Event.PropertyKey<Int> = Event.PropertyKey("InsertionOffset")

  val VisiblePosition: Event.PropertyKey<FloatingRectangle> = Event.PropertyKey("VisiblePosition")
}

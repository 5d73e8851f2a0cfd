package elnovia.windowManagement.api

/** The kind of the events that an input method sends. */
interface InputMethodEvent {
  companion object {
    fun subtypeIdentifier(name: String): Event.Identifier = Event.Identifier("InputMethodEvent.$name")
  }
}

package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Event

/**
 * Event declared under the identifier "UserEvent", carrying a cookie and a lambda.
 */
object UserEvent : Event.Declaration<UserEvent>(Event.Identifier("UserEvent")) {
    /**
     * Key of the cookie of the user event.
     */
    val Cookie = Event.PropertyKey<Any>("Cookie")

    /**
     * Key of the lambda of the user event.
     */
    val Lambda = Event.PropertyKey<() -> Unit>("Lambda")
}

/*
 * Tells whether the user or the assistant wrote a chat message.
 */
package fleet.ai.frontend.view

enum class ChatMessageOwner { User, Assistant }

/*
 * Supplier that always returns null, meaning no chat is selected.
 */
package fleet.ai.frontend.api.internal

internal val NoRenamedChat: () -> AiChatEntity? = { null }

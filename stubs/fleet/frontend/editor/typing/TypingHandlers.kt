// Stand-in for the host editor's typing (fleet.frontend.editor.typing): contributing typing handlers.
package fleet.frontend.editor.typing

import fleet.kernel.plugins.ContributionScope

/** Contributes (kind "typingHandler", named by its class) each handler. */
fun ContributionScope.typingHandlers(vararg handlers: TypingHandler) {
  for (handler in handlers) contribute("typingHandler", handler::class.simpleName ?: "typingHandler", handler)
}

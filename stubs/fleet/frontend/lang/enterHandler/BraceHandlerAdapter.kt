// Stand-in for the host's language support (fleet.frontend.lang.enterHandler.BraceHandlerAdapter): Enter between a pair of braces; the editor engine that runs it is not rebuilt.
package fleet.frontend.lang.enterHandler

class BraceHandlerAdapter(val openTokenType: Any, val closeTokenType: Any) : EnterHandlerAdapter()

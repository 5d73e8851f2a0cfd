// Stand-in for the host's language support (fleet.frontend.lang.SyntaxAdditionKey): the name of what a plug-in adds to a document's syntax.
package fleet.frontend.lang

data class SyntaxAdditionKey(val name: String)

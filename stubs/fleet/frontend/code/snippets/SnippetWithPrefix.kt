// Stand-in for the host's snippets (fleet.frontend.code.snippets.SnippetWithPrefix): a snippet and the name it is offered under.
package fleet.frontend.code.snippets

data class SnippetWithPrefix(val snippet: SnippetDescriptor, val prefix: String)

// Stand-in for the host's snippets (fleet.frontend.code.snippets.SnippetDescriptor): a snippet's text, its key and description.
package fleet.frontend.code.snippets

data class SnippetDescriptor(val content: String, val key: String, val description: String, val reformat: Boolean)

// Stand-in for the host's language support (fleet.frontend.lang.Indent): the whitespace a line starts with.
package fleet.frontend.lang

data class Indent(val text: String)

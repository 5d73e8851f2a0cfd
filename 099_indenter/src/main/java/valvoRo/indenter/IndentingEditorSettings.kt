package valvoRo.indenter

/**
 * indentSize is the width of one indent step; tabSize the width of a tab; with useTabs, indents are
 * written with tabs as far as they fill them.
 */
data class IndentingEditorSettings(val indentSize: Int = 4, val tabSize: Int = 4, val useTabs: Boolean = false)

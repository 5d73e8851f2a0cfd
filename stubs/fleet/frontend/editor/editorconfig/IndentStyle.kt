// Stand-in for the host's editor settings: whether a file indents with tabs or spaces.
package fleet.frontend.editor.editorconfig

enum class IndentStyle { Tab, Space }

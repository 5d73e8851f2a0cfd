// Stand-in for the host's editorconfig support: the configuration of a document's file, and its indent settings for an address.
package fleet.frontend.editor.editorconfig

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

suspend fun DocumentEntity.getOrCreateEditorConfig(): EditorConfigs = EditorConfigs()

fun EditorConfigs.indentSize(address: FileAddress?): Int = indentSize

fun EditorConfigs.isTabIndent(address: FileAddress?): Boolean = useTab

fun EditorConfigs.tabWidth(address: FileAddress?): Int = tabWidth

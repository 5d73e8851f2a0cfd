package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.simpleEditor
import andel.text.Text

// Builds the placeholder editor shown until the thread dump arrives.
internal val LoadingThreadDumpEditorState = { simpleEditor(text = Text.fromString("Loading threads dump\u2026")) }

/*
 * Registers an internal diagnostic tool view that shows the edit log and the undo log of one
 * editor's document. On each render the view picks an editor, then builds two tabs that each hand
 * one log to a private renderer on ElnoviaContext. The edit log renderer prints each operation as
 * a numbered row of retain lengths, struck-through deletions and insertions, with whitespace made
 * visible by a String helper. The undo log renderer walks the groups in reversed order and prints
 * each group's position, reference, edit-log index range and attributes.
 */
package fleet.plugins.devkit.frontend

import andel.operation.EditLog
import andel.operation.Op
import andel.undo.AbstractUndoGroup
import andel.undo.DocumentUndoGroup
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.getUndoLog
import fleet.compose.foundation.text.NoriaTextDecoration
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.editorLayouts
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.fileViewId
import fleet.frontend.user.currentUser
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.viewType
import fleet.navigation.common.api.ViewTypeId
import fleet.kernel.plugins.ContributionScope
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollDirection
import elnovia.ui.components.scroll
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs

fun ContributionScope.undoDiagnosticActions() {
  viewType(ViewTypeId("edit-log-history"), Unit.serializer()) {
    displayName = "Edit Log"
    defaultPosition = ToolPosition.RightPanel
    navigationPolicy = ViewNavigationPolicy.NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS
    defaultLocation {
      // The default location is only offered when the internalMode data key is present.
      required(FleetDataKeys.internalMode)
      defineNewAction()
      defineJumpAction()
      DefaultLocation { }
    }
    // The Unit argument carries no state, so which editor is shown is decided inside the renderer
    // rather than when the view is opened.
    Open { _: Unit ->
      View { _ ->
        Renderer {
          // Prefer the focused editor of the last focused file view, otherwise the editor of the last shown one
          val editor = lastFocusedView(fileViewId)?.let { it.editorLayouts()?.firstOrNull()?.takeIfExists()?.editor }?.takeIf { it.focused } ?:
          lastShownView(fileViewId)?.let { it.editorLayouts()?.firstOrNull()?.takeIfExists()?.editor }

          Column {
            when (editor) {
              // Reached when no file view was focused or shown, when neither had an existing first
              // editor layout, or when the last shown view also gives no editor.
              null -> UiText("No editor selected")
              else -> {
                val tabs = buildList {
                  add(Tab("Edit Log", content = { EditLog(editLog = editor.document.editLogEntity.editLog) }))
                  // The undo log is fetched for currentUser(), so only that user's undo groups
                  // appear here.
                  add(Tab("Undo Log", content = { UndoLog(undoLog = editor.document.getUndoLog(currentUser())) }))
                }

                tabs(tabs)
              }
            }
          }
        }
      }
    }
  }
}

private fun ElnoviaContext.UndoLog(undoLog: UndoLog) {
  scroll(direction = ScrollDirection.VERTICAL) {
    Column {
      undoLog.asReversedSequenceIndexed().forEach { (ref: UndoGroupReference, group: AbstractUndoGroup) ->
        when (group) {
          is DocumentUndoGroup -> {
            Row {
              UiText("Group position: ${ref.undoGroupPosition}", style = TextStyleKeys.code)
            }

            Row {
              UiText("Ref: ${ref.logData}", style = TextStyleKeys.code)
            }

            Row {
              UiText(
                "Edit Log indices: ${group.entryIndexFrom} - ${group.entryIndexTo}",
                style = TextStyleKeys.code)
            }

            // A list-valued attribute gets one row per element with the key repeated. For example,
            // key k holding [a, b] gives rows "k: a" and "k: b". Any other value is printed
            // through toString of the whole value, not of its json.
            group.attributes.map.rawMap.forEach { (k, v) ->
              if (v.json is List<*>) {
                for (z in (v.json as List<Any>)) {
                  Row {
                    UiText("$k: ", color = Color.Gray, style = TextStyleKeys.code)
                    UiText(z.toString(), style = TextStyleKeys.code)
                  }
                }
              } else {
                Row {
                  UiText("$k: ", color = Color.Gray, style = TextStyleKeys.code)
                  UiText(v.toString(), style = TextStyleKeys.code)
                }
              }
            }
          }
          else -> {
            // Only DocumentUndoGroup has its fields shown; any other group type prints just its
            // class name.
            Row {
              UiText("Unknown undo group ${group::class.simpleName}", style = TextStyleKeys.code)
            }
          }
        }

        // Added after every group, unknown ones included, to separate the entries.
        Spacer(Modifier.height(15.dp))
      }
    }
  }
}

private fun ElnoviaContext.EditLog(editLog: EditLog) {
  // Built once and shared by every deleted-text label.
  val strikethrough = NoriaTextDecoration(style = NoriaTextDecoration.Style.SOLID, position = NoriaTextDecoration.Position.THROUGH)

  if (editLog.operations.isNotEmpty()) {
    editLog.operations.forEachIndexed { idx, it ->
      Row {
        UiText("$idx. ", style = TextStyleKeys.code)
        // Ops render left to right in one row. For example, Retain 5 followed by Replace(delete "a
        // b", insert "x\n") shows "0. 5 a\sb x\n", with "a\sb" struck through.
        for (op in it.ops) {
          when(op) {
            is Op.Retain -> {
              // Zero-length retains are skipped, so only retains that move the position take up
              // space.
              if (op.len > 0L) {
                Row {
                  UiText(op.len.toString(), color = Color.Gray, style = TextStyleKeys.code)
                  Spacer(Modifier.width(4.dp))
                }
              }
            }
            is Op.Replace -> {
              Row {
                if (op.delete.isNotEmpty()) {
                  Row {
                    UiText(op.delete.escape(), style = TextStyleKeys.code, decoration = strikethrough)
                    Spacer(Modifier.width(4.dp))
                  }
                }
                if (op.insert.isNotEmpty()) {
                  Row {
                    UiText(op.insert.escape(), style = TextStyleKeys.code)
                    Spacer(Modifier.width(4.dp))
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  else
  {
    UiText("Edit log is empty", style = TextStyleKeys.code)
  }
}

/**
 * Newline, space and tab become \n, \s and \t, so whitespace-only edits stay visible in a single
 * line. Backslashes already in the text are left as they are.
 */
private fun String.escape() = replace("\n", "\\n").replace(" ", "\\s").replace("\t", "\\t")

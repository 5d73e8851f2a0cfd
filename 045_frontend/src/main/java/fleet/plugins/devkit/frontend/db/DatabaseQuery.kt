/*
 * Builds a developer panel that runs text queries against a database held in a Cell and shows the
 * outcome. databaseQueryView owns two pieces of state: the editor holding the query text and the
 * Result of the last run. It hands the editor state to the example dropdown, which overwrites the
 * text, and to the editor view. The Run button reads that text, executes it against the current
 * database and stores the outcome. queryResult then draws that outcome as a table or as an error
 * line.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.replaceRange
import andel.editor.simpleEditor
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.rql.QueryResult
import com.jetbrains.rhizomedb.rql.executeQuery
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.Dropdown
import elnovia.ui.components.scroll
import elnovia.ui.components.editor.simpleEditorView

/**
 * Pairs of a dropdown title and its query text; the dropdown addresses them by list index, and the
 * first entry doubles as the starting query.
 */
private val examples = listOf(
  "All documents" to "SELECT * FROM DocumentEntity",
  "Documents with daemon" to """
    SELECT fileAddress
    FROM DocumentFileEntity, DocumentDaemonEntity
    WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
      -- AND fileAddress LIKE '%.json%'
  """.trimIndent(),
  "Username per document" to """
    SELECT fileAddress, username
    FROM DocumentFileEntity, EditorEntity, UserEntity
    WHERE DocumentFileEntity.document = EditorEntity.document
      AND EditorEntity.user = UserEntity.eid
  """.trimIndent(),
  "Documents with intellij daemon" to """
    SELECT fileAddress
    FROM DocumentFileEntity, DocumentDaemonEntity, DaemonApi
    WHERE DocumentFileEntity.document = DocumentDaemonEntity.document
      AND DocumentDaemonEntity.daemonService = DaemonApi.eid
      AND DaemonApi.provider IN (SELECT eid FROM ServiceProviderEntity
                                 WHERE presentableName = 'intellij')
  """.trimIndent(),
)

@Composable
fun ElnoviaContext.databaseQueryView(dbState: Cell<DB>) {
  val initialQuery = examples.first().second

  // Editor state is seeded with the first example, so the initial text matches the precomputed
  // result below.
  val editorState = state {
    simpleEditor(Text.fromString(initialQuery))
  }
  // Runs the initial query against the database present at creation, so a table can appear before
  // Run is pressed; any failure, including a null database, is kept as a failed Result rather than
  // thrown.
  val resultState = state {
    runCatching {
      val db = checkNotNull(dbState.read()) { "No database to run" }
      db.executeQuery(initialQuery)
    }
  }

  Row {
    Spacer(modifier = Modifier.width(8.dp))
    Column {

      UiText("Database Query", style = TextStyleKeys.header2)
      Spacer(modifier = Modifier.height(8.dp))
      examplesDropdown(editorState)
      Spacer(modifier = Modifier.height(8.dp))
      queryEditor(editorState)
      Spacer(modifier = Modifier.height(8.dp))

      // The database is read inside the click handler, so each run uses whatever database the cell
      // holds at that moment, not the one seen at composition.
      Button(
        text = "Run",
        action = {
          val query = editorState.read().document.text.view().charSequence().toString()
          val result = runCatching {
            val db = checkNotNull(dbState.read()) { "No database to run" }
            db.executeQuery(query)
          }
          resultState.update { result }
        },
      )
      Spacer(modifier = Modifier.height(16.dp))

      // Reading resultState here ties the displayed output to the latest run stored by the button.
      queryResult(resultState.read())
    }
  }
}

@Composable
private fun ElnoviaContext.examplesDropdown(editorState: StateCell<SimpleEditorState>) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    UiText("Examples")
    Spacer(modifier = Modifier.width(6.dp))
    withModifier(Modifier.width(400.dp)) {
      // Only remembers which title the dropdown shows; later manual edits to the text do not reset
      // it.
      val dropDownSelection = state { 0 }
      Dropdown(
        items = examples.indices.toList(),
        selectedItem = dropDownSelection.read(),
        titleOf = { examples[it].first },
        onSelect = { index ->
          dropDownSelection.update { index }
          editorState.update {
            it.mutate {
              // Replaces the whole document, from 0 to the current char count, with the example;
              // on an empty document the range is (0, 0) and acts as a plain insert.
              document.replaceRange(TextRange(0, document.text.charCount), examples[index].second)
            }
          }
        },
      )
    }
  }
}

@Composable
private fun ElnoviaContext.queryEditor(editorState: StateCell<SimpleEditorState>) {
  // Fixed 800dp width with a 160dp minimum height; longer queries scroll inside instead of
  // stretching the panel.
  withModifier(
    Modifier
      .border(Thickness.regular, theme[ThemeKeys.border], RoundedCornerShape(2.dp))
      .padding(8.dp)
      .width(800.dp)
      .heightIn(min = 160.dp)
  ) {
    scroll(content = {
      simpleEditorView(editorState)
    })
  }
}

@Composable
private fun ElnoviaContext.queryResult(result: Result<QueryResult>) {
  // Failures come from runCatching above, such as the "No database to run" check or a query
  // execution error; a throwable without a message renders as "Error: null".
  if (result.isFailure) {
    val message = result.exceptionOrNull()?.message
    HorizontalSeparator()
    UiText("Error: $message", color = theme[ThemeKeys.textDangerous], paragraphStyle = NoriaParagraphStyle.multiline)
  } else {
    val queryResult = result.getOrThrow()
    // Keyed on the result object, so the table model is rebuilt only when a new result arrives,
    // not on every recomposition.
    val modelCell = rememberCell(queryResult) {
      TableModel(
        header = queryResult.columnLabels,
        data = queryResult.rows,
      )
    }
    HorizontalSeparator()
    // Scrolling wraps the whole table so wide or long results stay within the panel.
    scroll(content = {

      CellConsumer(modelCell) { model ->
        table(
          model = model,
          headerRenderFn = { value ->
            UiText(value, style = TextStyleKeys.header3, modifier = Modifier.padding(2.dp))
          },
          renderFn = { value ->
            UiText(value.toString(), modifier = Modifier.padding(2.dp))
          },
        )
      }

    })
  }
}

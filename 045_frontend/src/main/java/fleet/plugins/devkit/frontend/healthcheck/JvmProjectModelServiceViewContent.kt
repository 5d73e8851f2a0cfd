/*
 * Renders the body of a health-check view for the JVM project model. It shows a row driven by the
 * tick cell, then either the editor in editorState (when no project has source sets) or a
 * master–detail list of every source set. Selecting a source set builds a detail pane with its own
 * state cells. That pane also starts a background load of the source set's dependencies through
 * the project model service.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.MainDetail
import elnovia.ui.components.scroll
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.list.listModel
import elnovia.ui.core.ScrollDirection

/**
 * The class is itself a function of a ColumnScope, so an instance can be passed wherever a column
 * body lambda is expected; the constructor values are captured for every call.
 */
internal class JvmProjectModelServiceViewContent(
  private val tick: StateCell<Int>,
  private val listState: StateCell<List<JvmProject>>,
  private val editorState: StateCell<SimpleEditorState>,
  private val projectModelService: Service<JvmProjectModelApi>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // Throws ClassCastException if the receiving scope is not a ElnoviaContext.
    val context = column as ElnoviaContext
    context.Row {
      SourceSetsRowContent(tick = this@JvmProjectModelServiceViewContent.tick)(this@Row)
    }
    context.Spacer(Modifier.height(4.dp))
    // Every source set of every project, paired with the id of the project it belongs to
    val sourceSets = this@JvmProjectModelServiceViewContent.listState.read().flatMap { jvmProject -> jvmProject.sourceSets.map { sourceSet -> jvmProject.id to sourceSet } }
    // With no source sets there is nothing to list, so the editor is shown instead; this also
    // covers an empty listState.
    if (sourceSets.isEmpty()) context.editorView(this@JvmProjectModelServiceViewContent.editorState)
    else {
      // The key lambda uses only the source set's id, not the project id paired with it.
      val listModel = context.listModel(sourceSets, { _, it -> it.second.id.id }, opts = ListViewOptions(itemSpacing = context.defaultListItemSpacing())) { item, opts ->
        defaultListCell(opts, { itemCellColors(it) }) { UiText(item.second.id.id) }
      }
      // Clipping and the 400 dp height cap apply to the whole master–detail block.
      context.withModifier(Modifier.clip(RoundedCornerShape(6.dp)).heightIn(max = 400.dp)) {
        MainDetail(listModel, Modifier.background(theme[ThemeKeys.backgroundPrimary])) { (projectRootId, sourceSet), _ ->
          val dependenciesState1 = state(sourceSet, "sourceSetDependencies#" + sourceSet.id.id) { simpleEditor(Text.fromString("Loading dependencies…"), false, false, false) }
          // Empty until the loader has produced a list for this source set.
          val dependenciesListState = state(sourceSet, "sourceSetDependenciesList#" + sourceSet.id.id) { emptyList<ClasspathEntry>() }
          // Test dependencies are hidden until the user switches them on.
          val showTestDependenciesState = state { false }
          scroll(ScrollDirection.VERTICAL) {
            SourceSetScrollContent(sourceSet, dependenciesListState, dependenciesState1, showTestDependenciesState)(this)
          }
          // The effect is keyed on the toggle's value, so each load uses the current choice about
          // test dependencies.
          LaunchedBackgroundEffect(showTestDependenciesState.read()) {
            loadDependencyEntities(this@JvmProjectModelServiceViewContent.projectModelService, this@JvmProjectModelServiceViewContent.healthCheckTab, showTestDependenciesState, dependenciesState1, dependenciesListState, projectRootId, sourceSet)
          }
        }
      }
    }
  }
}

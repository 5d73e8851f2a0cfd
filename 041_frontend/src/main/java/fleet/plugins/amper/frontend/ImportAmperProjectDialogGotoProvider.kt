/*
 * A goto-panel dialog that imports the project root whose path the user types. roots pairs each
 * AmperApi service with the non-ignored roots whose status entity names that service as provider.
 * descriptionText lists their paths; confirm matches the query against those same paths and
 * launches performImport in the plugin scope. The companion is the factory that builds the
 * provider with the current plugin scope.
 */
package fleet.plugins.amper.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entities
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.Trigger
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.kernel.plugins.PluginScope
import fleet.plugins.amper.protocol.AmperApi
import kotlinx.coroutines.launch

internal val ImportAmperProjectDialogGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("amper-import-project")

/**
 * Asks which project root to import as an Amper project, by its path, among the roots that an Amper
 * backend serves and that are not ignored.
 */
internal class ImportAmperProjectDialogGotoProvider(private val pluginScope: PluginScope) : GotoProviderWithTextDescription<String>() {
  private fun roots() = all(AmperApi).flatMap { service ->
    entities(SharedProjectRootStatusEntity.providerAttr, service.provider)
      .filter { it.status !is ProjectRootStatus.Ignored }
      .map { service to it.root }
  }

  override fun descriptionText(): String =
    roots().takeIf { it.isNotEmpty() }?.joinToString("\n", prefix = "Project roots:\n") { it.second.fileAddress.path.joinToString() } ?: "No Amper project roots"

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    // singleOrNull yields no match when no root has the typed path, or when more than one pair has
    // it, as when two services list the same root; only the query is trimmed.
    val (service, root) = roots().singleOrNull { it.second.fileAddress.path.joinToString() == query.trim() }
                          ?: return Result.failure(IllegalArgumentException("No Amper project root $query"))
    // confirm returns while the import is still running, so its success text reports only that the
    // import started.
    pluginScope.launch { performImport(service, root) }
    return Result.success("Importing ${root.fileAddress.path.joinToString()}")
  }

  companion object : GotoProviderFactory<String> {
    override val name: String
      get() = "Import Amper Project"

    override val plaqueText: String
      get() = "Project root"

    override val trigger: Trigger?
      get() = null

    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val ElnoviaContext.placeholderText: String
      get() = "Path of the project root"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> =
      ImportAmperProjectDialogGotoProvider(getCurrent(localPluginScope))
  }
}

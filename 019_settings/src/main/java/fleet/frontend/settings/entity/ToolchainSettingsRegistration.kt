/*
 * Registers a reactive Toolchains settings group for a workspace root. It takes active toolchain
 * bindings bound to a root, pairs each with its descriptor entity, and groups them by descriptor
 * group and then by project address. Only projects under the workspace root are kept. Each
 * remaining project yields one project-level custom property, with an optional path header and a
 * Reinitialize button that reinitializes that project's bindings.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.entity
import fleet.api.isWindows
import fleet.api.startsWith
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.frontend.settings.CustomSettingsProperty
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import elnovia.ui.components.Text

/**
 * pluginScope is stored only so the Reinitialize button can pass it to each descriptor's
 * reinitialize.
 */
internal class ToolchainSettingsRegistration(private val pluginScope: PluginScope) : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.groupReactiveFetching(SettingsGroups.TOOLCHAINS) { workspaceRoot ->
      val activeBinds = ActiveToolchainBindEntity.all().filter { it.boundEntity is HostOrRoot.Root }

      // Bindings without a descriptor entity for their key are dropped.
      val bindingsWithDescriptors = activeBinds.mapNotNull { binding ->
        entity(ToolchainSettingsDescriptorEntity.Key, binding.key)?.let { binding to it }
      }

      val groupedActiveRuntimeBindsWithDescriptors = bindingsWithDescriptors.groupBy { (_, descriptor) -> descriptor.group }

      // Groups are ordered by presentable name, and projects within a group by path depth, so /w/a
      // comes before /w/a/b.
      val allExtensions = groupedActiveRuntimeBindsWithDescriptors.entries.sortedBy { it.key.presentableName }.flatMap { (group, groupedBindings) ->
        groupedBindings
          .groupBy { (binding, _) -> binding.run { (boundEntity as HostOrRoot.Root).root.fileAddress } }
          .entries
          .mapNotNull { (projectFileAddress, bindingsForProject) ->
            if (projectFileAddress.startsWith(workspaceRoot.dirAddress)) {
              Triple(group, projectFileAddress, bindingsForProject)
            }
            else {
              null
            }
          }
          .sortedBy { (_, projectFileAddress, _) -> projectFileAddress.path.depth() }
      }

      allExtensions.mapNotNull { (group, projectFileAddress, bindingsWithDescriptorsForProject) ->
        val os = Filesystem.lookup(projectFileAddress.hostId)?.os
        if (os != null) {
          // The workspace root needs no header when it is the only project in its group
          val headerRender =
            if (workspaceRoot.dirAddress == projectFileAddress && groupedActiveRuntimeBindsWithDescriptors[group]!!.size <= 1) null
            else {
              // The separator follows the project host's OS, not the local machine's.
              val sep = if (os.isWindows()) "\\" else "/"
              // The root gets the label "<Workspace Root>" with its full path as tooltip. Other
              // projects get their path relative to the root and no tooltip: root [home, w] and
              // project [home, w, a, b] give "a/b" on a non-Windows host.
              val (directoryName, tooltipText) =
                if (workspaceRoot.dirAddress == projectFileAddress) "<Workspace Root>" to projectFileAddress.path.components.joinToString(separator = sep)
                else projectFileAddress.path.components.drop(workspaceRoot.dirAddress.path.components.size).joinToString(separator = sep) to null
              SettingsControlHeaderView { SettingsHeaderText(directoryName, tooltipText = tooltipText) }
            }
          group to CustomSettingsProperty(
            presentableName = group.presentableName,
            locations = setOf(SettingsLocation.PROJECT),
            headerRender = headerRender,
            suffixRender = SettingsControlSuffixView {
              // Reinitialize acts only on the bindings of this one project, not on the whole
              // group.
              RemoteTextButton(
                onClick = {
                  bindingsWithDescriptorsForProject.forEach { (binding, descriptor) -> descriptor.reinitialize(binding, pluginScope) }
                },
                content = { Text("Reinitialize") })
            }) { context, _, _, _ ->
            ToolchainSettingsControls(group, bindingsWithDescriptorsForProject)(context)
          }
        } else null
      }
    }
  }
}

/*
 * Renders a clickable build-system icon when some auto-import entity has pending changes but
 * auto-import is disabled. `visibleBuildSystemId` picks that entity, and the widget maps its id to
 * an icon and tooltip. A click starts a saga that looks up the editor's `AutoImportApi`. If the
 * API is found, the saga saves all files and then schedules an import. If not, it logs a trace
 * message and raises an error notification inside a `change` transaction.
 */
@file:JvmName("AutoImportWidgetKt")

package fleet.plugins.smartMode.frontend.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.onClick
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.api.AutoImportApi
import fleet.common.document.EditorEntity
import fleet.common.services.singleDocumentService
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.document.saveAllFiles
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.smartMode.common.impl.AutoImportEntity
import fleet.util.capitalizeLocaleAgnostic

import elnovia.ElnoviaContext

fun autoImportWidgetVisible() =
  fleet.plugins.smartMode.frontend.impl.visibleBuildSystemId() != null

// Build system id of the first auto-import entity that has pending changes while auto-import is off
private fun visibleBuildSystemId() =
  AutoImportEntity.all().firstOrNull { it.hasPendingChanges && !it.autoImportEnabled }?.buildSystemId?.lowercase()

@Composable
fun ElnoviaContext.autoImportWidget(editor: EditorEntity) {
  // When no entity qualifies, the composable returns early and draws nothing, which matches
  // `autoImportWidgetVisible` returning false.
  val buildSystemId = visibleBuildSystemId() ?: return
  // The id is already lowercased, so "Gradle" matches "gradle". Any id outside the three listed,
  // such as "sbt", falls back to the reload icon.
  val buildSystemIcon = when (buildSystemId) {
    "gradle" -> IconKeys.FileTypes.gradle
    "maven" -> IconKeys.FileTypes.maven
    "bazelbsp" -> IconKeys.Plugins.Bazel.bazel
    else -> IconKeys.reload
  }
  val projectTypeName = buildSystemId.capitalizeLocaleAgnostic()
  // The tooltip and the failure notification share this prefix, so an id of "gradle" gives text
  // starting "Gradle project structure has been changed."
  val projectTypePrefix = "$projectTypeName project"
  val tooltipText = "$projectTypePrefix structure has been changed. Load changes to make it work correctly."
  // The composition local is read here during composition, because `onClick` is not a composable
  // context and cannot read it.
  val pluginScope = localPluginScope.current
  Icon(buildSystemIcon,
       modifier = Modifier
         .pointerHoverIcon(PointerIcon.Hand)
         .tooltip(tooltipText)
         .onClick {
           // The work runs in the plugin scope, so saving and scheduling do not block the click
           // handler.
           pluginScope.saga {
             // The result is null when no single-document service exists for this editor, which
             // leads to the failure branch below.
             val autoImportApi = singleDocumentService(AutoImportApi, editor)?.api as AutoImportApi?
             if (autoImportApi == null) {
               AutoImportWidget.logger.trace {
                 "Unable to locate auto-import service for '$editor'"
               }
               val notificationCaption = "Import request failed"
               val notificationText = "$projectTypePrefix import request failed, try again later."
               // The notification is created inside `change`, so it is written in a kernel
               // transaction.
               change { createErrorNotification(notificationText, notificationCaption) }
             }
             else {
               // Files are saved before the import is scheduled, so any unsaved edits are on disk
               // when the import request is made.
               saveAllFiles()
               autoImportApi.scheduleImport()
             }
           }
         }
         .background(theme[ThemeKeys.iconBackgroundCyan], shape = RoundedCornerShape(4.dp))
         .padding(2.dp),
       props = mapOf("icon" to Color.White))
}

/*
 * Wires Amper support into the frontend when the plugin loads: a notification category, language
 * extensions, an import action, a CLI run-task type with JVM debugging, and a background worker.
 * Run tasks build their launcher params from the Java home of their task root. The worker follows
 * each shared project root whose project.type meta is "amper". Once that root and a single
 * AmperApi service are available, it turns the backend's notification stream into success or error
 * notifications.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.project.lookupMeta
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.debug.v2.debugBackendTaskModifier
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.run.api.v2.CliTaskLauncherParamsFactory
import fleet.frontend.run.api.v2.RunContextKeys
import fleet.frontend.run.api.v2.cliTaskType
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.java.common.javaHomeFlow
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.amper.common.amperLauncherID
import fleet.plugins.amper.common.AmperParams
import fleet.plugins.amper.protocol.AmperApi
import fleet.plugins.amper.protocol.AmperRunTask
import fleet.plugins.amper.protocol.FailureAmperNotification
import fleet.plugins.amper.protocol.SuccessAmperNotification
import fleet.plugins.smartMode.frontend.api.smartModeCallback
import fleet.rpc.client.durable
import fleet.util.Either
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.mapLatest
import kotlinx.serialization.json.JsonPrimitive
import elnovia.model.ActionId

/**
 * Its key is the companion object below, so `AmperPlugin` is both the plugin class and its own
 * key.
 */
internal class AmperPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = AmperPlugin

  @OptIn(ExperimentalCoroutinesApi::class)
  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(amperNotificationCategory)

    // The anonymous object's class comes from this plugin's class loader, so that loader is what
    // the IJLangCleaner entity receives; the `!!` throws if the loader is null.
    val loader = object {}.javaClass.classLoader
    IJLangCleaner.new {
      it[IJLangCleaner.loaderAttr] = loader!!
    }
    registerYamlExtensions()
    registerAmperLangExtensions()

    gotoProviderFactory(ImportAmperProjectDialogGotoProviderID, ImportAmperProjectDialogGotoProvider)
    actions {
      action(ActionId("amper/import-project"), "Import Amper Project") {
        required(FleetDataKeys.window)
        smartModeCallback {
          // a single ready Amper project root is imported directly, anything else opens the import dialog
          val singleProject = all(AmperApi).flatMap { service ->
            entities(SharedProjectRootStatusEntity.providerAttr, service.provider)
              .filter { it.status !is ProjectRootStatus.Ignored }
              .map { service to it }
          }.singleOrNull()
          // Comparing with true treats a missing pair the same as a root that is not ready for
          // requests yet.
          if (singleProject?.second?.status?.isReadyForRequests(AmperApi) == true) {
            performImport(singleProject.first, singleProject.second.root)
          }
          else {
            performGotoPanelAction(listOf(ImportAmperProjectDialogGotoProviderID),
                                   pluginScope,
                                   __internalActionContext)
          }
        }
      }
    }

    cliTaskType(AmperRunTask.TYPE) {
      val taskRoot = required(RunContextKeys.taskRoot)

      presenter {
        setIcon(IconKeys.FileTypes.amper)
      }

      CliTaskLauncherParamsFactory { task ->
        val taskRootValue = getValue(taskRoot)
        // Each Java home the flow emits for the task root yields a fresh params value; mapLatest
        // drops the transform for an older home if a newer one arrives.
        javaHomeFlow(taskRootValue).mapLatest { amperJavaHome ->
          Either.value(TaskLauncherParams.new(amperLauncherID,
                                              AmperParams(task.params.tasks, task.params.args, amperJavaHome)))
        }
      }
    }

    // Lets Amper run tasks be launched under the JVM debugger.
    debugBackendTaskModifier(AmperRunTask.TYPE, jvmDebuggerId)

    worker {
      launchOnEachEntity(SharedProjectRootStatusEntity) { statusEntity ->
        tryWithCondition({
                           // The project type is read only while the entity exists; the condition
                           // requires an existing, non-ignored root whose project.type meta equals
                           // the string amper.
                           val projectType = if (statusEntity.exists()) (statusEntity.root.lookupMeta("project.type")?.actualValue as? JsonPrimitive)?.content else null
                           statusEntity.exists() &&
                           statusEntity.status != ProjectRootStatus.Ignored && projectType == "amper"
                         }) {
          durable {
            // Subscribing waits for two things: the root must be ready for AmperApi requests, and
            // exactly one AmperApi service must be present, since singleOrNull stays null for none
            // or several.
            waitFor {
              statusEntity.status.isReadyForRequests(AmperApi)
            }
            val amperService = waitForNotNull {
              all(AmperApi).singleOrNull()
            }
            // A null flow ends the durable block with null, so this root shows no notifications.
            val notificationsFlow = amperService.api.notifications(statusEntity.root.id) ?: return@durable null
            notificationsFlow.collect { notification ->
              change {
                // A notification that is neither a success nor a failure matches no branch and
                // shows nothing.
                when (notification) {
                  is SuccessAmperNotification -> {
                    showNotification(amperNotificationCategory,
                                     notification.title,
                                     NotificationIcon.success,
                                     notification.description)
                  }
                  is FailureAmperNotification -> {
                    showNotification(
                      category = amperNotificationCategory,
                      title = notification.title,
                      icon = NotificationIcon.error,
                      description = notification.description,
                      actions = buildList {
                        // The Open Log link is added only when the failure carries a file
                        // descriptor; otherwise the list stays empty.
                        notification.openFileActionFileDescriptor?.let { openFileActionFileDescriptor ->
                          add(NotificationLinkDefault("Open Log") { _ ->
                            this@durable.saga {
                              navigate(openFileActionFileDescriptor, ShowOpts(window = lastFocusedWindow()))
                            }
                          })
                        }
                      },
                    )
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Serves as the plugin key referenced by `key` above.
   */
  companion object : Plugin.Key<Unit>
}

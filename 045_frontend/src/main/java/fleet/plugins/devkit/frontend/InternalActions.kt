/*
 * Registers internal developer actions on a ContributionScope: they throw or log exceptions, show
 * test notifications, stress the editor, check the keychain, open or edit the Fleet configuration
 * file, capture screenshots and emulate overloaded dispatchers or UI thread. Every action is
 * passed to one actions call, and testTreeViewType runs after that call. Several actions only
 * launch a saga on contributorScope and return Propagate.STOP without waiting, so their work keeps
 * running after the action returns.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.parseToFileAddress
import fleet.common.withProgress
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.localHost
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.windowManager
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.util.NetUtils
import fleet.util.findAvailableSocketPort

import java.nio.file.StandardOpenOption

import kotlin.io.path.readText
import kotlin.io.path.writeText

import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.char

import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.sagaAction
import elnovia.windowManagement.extensions.invokeLater

/**
 * Builds text as year-month-day, an underscore, then hour-minute-second, with dashes inside each
 * group, so the result holds no colons or spaces.
 */
private val currentDateTimeFormat: DateTimeFormat<DateTimeComponents> = DateTimeComponents.Format {
  year(); char('-'); monthNumber(); char('-'); dayOfMonth()
  char('_')
  hour(); char('-'); minute(); char('-'); second()
}

fun ContributionScope.internalActions() {
  // Kept in a local so it can be handed to testNotifications as a plain value.
  val pluginScope = contributorScope
  actions(
    InternalAction(InternalActionId.LogLongException.id, "Log Long Exception") {
      logLongException()
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowPlainException.id, "Throw Plain Exception") {
      throw RuntimeException("Plain exception")
    },
    InternalAction(buildAction(InternalActionId.ThrowIntentException.id, "Throw Intent Exception") {
      throwIntentException()
    }),
    InternalAction(InternalActionId.ThrowOomError.id, "Throw OOM Error") {
      // OutOfMemoryError is an Error, not an Exception, so handlers that catch only Exception do
      // not stop it.
      throw OutOfMemoryError()
    },
    InternalAction(buildAction(InternalActionId.ThrowSagaException.id, "Throw Saga Exception", ThrowingAction)),
    InternalAction(InternalActionId.Log10Exceptions.id, "Log 10 Exceptions") {
      // The saga is started and the action returns at once; the ten exceptions are logged
      // asynchronously.
      contributorScope.saga { logTenExceptions() }
      Propagate.STOP
    },
    InternalAction(InternalActionId.TestNotifications.id, "Show Test Notifications") {
      contributorScope.saga { testNotifications(pluginScope) }
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowExceptionOnWorkspaceServer.id, "Throw Exception on Workspace Server") {
      contributorScope.saga { throwExceptionOnWorkspaceServer() }
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowIjOomAuto.id, "Show IJ OOM Notification With Auto-Restart") {
      contributorScope.saga { showIjOomAutoRestart() }
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowIjOomManual.id, "Show IJ OOM Notification With Manual Restart") {
      contributorScope.saga { showIjOomManualRestart() }
      Propagate.STOP
    },
    stressHighlightingAction,
    stressTypingAction,
    stressTypingWithRobotAction,
    InternalAction(InternalActionId.PerformGarbageCollection.id, "Perform GC") {
      // System.gc only requests a collection; the JVM may ignore it.
      System.gc()
      Propagate.STOP
    },
    InternalAction(InternalActionId.TestKeychain.id, "Test Keychain", perform = sagaAction {
      // Fails with an IllegalArgumentException carrying this message when the context has no
      // keychain.
      val keychain = requireNotNull(KeychainApi.fromContext()) { "no keychain api on the context" }
      val name = "password_test"
      keychain.setPassword(KeychainKey("fleet", name), "samplePassword!")
      // The value is read back right after it is written; a failed read gives null, so eq becomes
      // false instead of throwing.
      val password = keychain.getPassword(KeychainKey("fleet", name)).getOrNull()
      val eq = password == "samplePassword!"
      // Both the comparison result and the keychain are passed into a change transaction.
      change { keychainChange(eq, keychain) }
      Propagate.STOP
    }),
    InternalAction(InternalActionId.OpenFleetConfiguration.id, "Open FleetCfg", perform = sagaAction { context ->
      with(DockPaths.fromContext()) { getPath(DockPathKeys.fleetCfgPath) }?.let { fleetCfg ->
        localHost()!!.fs.parseToFileAddress(fleetCfg.toString()).getOrThrow().navigate(null,
                                                                                        ShowOpts(forceShow = true,
                                                                                                 addToFocus = true,
                                                                                                 forceActivate = true,
                                                                                                 window = context[FleetDataKeys.window]!!))
      }
    }),
    InternalAction(InternalActionId.AddDebugJavaAgentToFleetConfiguration.id, "Add Debug Java Agent To Fleet.cfg", perform = sagaAction {
      // When no fleet.cfg path is known, let is skipped and the action does nothing.
      with(DockPaths.fromContext()) { getPath(DockPathKeys.fleetCfgPath) }?.let { fleetCfg ->
        val debugPort = NetUtils.findAvailableSocketPort().toString()
        // Enables backend debugging and loads the JDWP agent listening on all interfaces at the
        // chosen port.
        val javaOptions = listOf(
          "java-options=-Dfleet.backend.debug=true",
          "java-options=-Dfleet.backend.debug.suspend=y",
          "java-options=-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=*:$debugPort"
        )
        // Appends to the existing file, so every run adds another set of options with a newly
        // picked port.
        // A file whose last line has no line end gets one first.
        val lineStart = if (fleetCfg.readText().let { it.isEmpty() || it.endsWith("\n") }) "" else "\n"
        // The trailing newline leaves the file ending on a line break, so the next append needs no
        // prefix; for example, a file holding "a=b" gets "\n" first, then the three options each
        // ending in "\n".
        fleetCfg.writeText(javaOptions.joinToString(separator = "\n", prefix = lineStart, postfix = "\n"), options = *arrayOf(StandardOpenOption.APPEND))
      }
    }),
    InternalAction(InternalActionId.TriggerSegfault.id, "Trigger SEGFAULT", perform = UnsafeMemoryAction),
    buildAction(InternalActionId.CaptureScreenshot.id, "Capture Screenshot", ScreenshotPngActionBuilder),
    buildAction(InternalActionId.CaptureSkpicture.id, "Capture SkPicture", ScreenshotSkpActionBuilder),
    InternalAction(InternalActionId.EmulateDispatchersIoOverload.id, "Emulate Dispatchers IO Overload", triggers = emptySet(), perform = sagaAction {
      with(DispatchersIOLoadEmulator) {
        // start is called with DispatchersIOLoadEmulator as receiver and contributorScope as the
        // scope it runs on.
        contributorScope.start()
      }
      Propagate.STOP
    }),
    InternalAction(InternalActionId.EmulateEDTOverload.id, "Emulate EDT Overload", perform = sagaAction { context ->
      val windowManager = context.windowManager
      var countInQueue = 0
      // lateinit lets the lambda refer to itself before it is assigned.
      lateinit var f: () -> Unit
      // Each run re-posts itself so the EDT queue never drains
      f = {
        countInQueue++
        windowManager.invokeLater(f)
      }
      // The first post starts the cycle; nothing in this action ever ends it.
      windowManager.invokeLater(f)
    }),
    InternalAction(InternalActionId.ShowSampleProgress.id, "Show Sample Global Progress", perform = sagaAction {
      // The progress receiver is handed to progressLoop, which drives the sample progress.
      withProgress("Sample progress") { progressLoop(this) }
    }),
  )
  // Runs after all actions above are registered.
  testTreeViewType()
}

/*
 * Builds the presenter for a frontend self-profiling toggle: with no ProfilerEntity it opens a
 * non-modal options dialog, otherwise it stops the running profiler. The dialog's
 * ProfilingParametersEntity carries the saved options, comma-joined defaults and a callback. That
 * callback creates an AsyncProfilerHandler that writes to a fresh temp directory, and starts it
 * only if createProfilerChange recorded a new session. Stopping reads the profiler and its stop
 * options back from stopProfilingChange, then opens the resulting snapshot.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.api.Arch
import fleet.api.Os
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerHandler
import fleet.util.EnumSet
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.DialogFocusPolicy
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import java.nio.file.Files

fun startStopProfilingActionDynamic(
    windowManager: Requirement<WindowManager>,
    pluginScope: PluginScope,
    fileManager: Requirement<FileManager>,
): PresenterScope.() -> Unit {
    return {
        // The label is fixed when the presenter runs, so the callback re-reads the entity because
        // the session may have started or ended since.
        val sessionActive = ProfilerEntity.singleOrNull() != null
        setName(if (sessionActive) "Stop Frontend Profiling" else "Start Frontend Profiling...")
        callback {
            coroutineScope.launch {
                val profilerEntity = ProfilerEntity.singleOrNull()
                if (profilerEntity == null) {
                    // No running session: ask for profiling options, starting the profiler on confirm
                    change {
                        val savedOptions = getOrCreateProfilingParameters(pluginScope, "profiling")
                        new(ProfilingParametersEntity) {
                            it[ProfilingParametersEntity.optionsAttr] = savedOptions
                            it[ProfilingParametersEntity.defaultsAttr] =
                                ProfilingOptionsDefaults(
                                    startDefaults = DEFAULT_START_OPTIONS.joinToString(","),
                                    stopDefaults = DEFAULT_STOP_OPTIONS.joinToString(",")
                                )
                            // Both arguments are comma-separated option lists, in the same format
                            // as the defaults above.
                            it[ProfilingParametersEntity.callbackAttr] = { startOptions: String, stopOptions: String ->
                                val tmpDir = Files.createTempDirectory("async")
                                ProfilerEntity.logger.debug { "Starting or looking for existing profiler. Snapshot folder: $tmpDir" }
                                val profiler = AsyncProfilerHandler(snapshotPath = tmpDir, os = Os.local(), arch = Arch.local())
                                val created = change {
                                    // A false result means the change reused an existing profiler,
                                    // and that profiler is not started again.
                                    createProfilerChange(profiler, stopOptions)
                                }
                                ProfilerEntity.logger.debug { if (created) "Profiler started" else "Reusing profiler" }
                                if (created) {
                                    // Options are split on commas and trimmed, so "a, b" becomes
                                    // ["a", "b"].
                                    profiler.startProfilingAsync(
                                        startOptions.split(",").map { it.trim() }
                                    )
                                }
                            }
                        }.also {
                            showDialog(lastFocusedWindowLayout(),
                                selfProfilingDialogKey,
                                it,
                                EnumSet.of(CloseOn.CANCEL),
                                DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED) {
                                // Confirming closes the dialog, and only cancel is listed among
                                // the CloseOn triggers.
                                ConfirmDialogCommand.CLOSE
                            }
                        }
                    }
                } else {
                    val (profiler, stopOptions) = change {
                        stopProfilingChange(profilerEntity)
                    }
                    // No profiler handle came back from the change, so there is nothing to stop.
                    if (profiler == null) return@launch
                    // stopOptions is dereferenced unconditionally, relying on it being stored
                    // together with the profiler.
                    val resultPath = profiler.stopProfilingAsync(
                        stopOptions!!.split(",").map { it.trim() }
                    )
                    ProfilerEntity.logger.debug { "Profiling stopped. Opening $resultPath" }
                    // With a null result path, nothing is opened.
                    resultPath?.let { _path ->
                        change {
                            openSnapshotChange(_path, pluginScope, this@callback, fileManager)
                        }
                        // The performance snapshot view is opened only when a window manager is
                        // available.
                        getValue(windowManager)
                            ?.let { openPerformanceSnapshot(_path, it) }
                    }
                }
            }
        }
    }
}

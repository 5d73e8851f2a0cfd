/*
 * Registers the JPS build launcher, which runs a build on the host of the working directory and
 * can reload the compiled classes into an active JVM debug session. The launcher reads the Java
 * executable from the JpsBuildMeta that the build-extension modifier must supply. It waits for a
 * project root that exposes the JPS API, then passes an optional temp file path into the command
 * arguments. Once the output view returns, that same file is given to maybeReloadChangedClasses.
 */
package fleet.java.workspace.v2

import fleet.api.ProtocolPath
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.settings.querySettings
import fleet.common.topology.Filesystem
import fleet.java.common.RunHotswapSettings
import fleet.java.common.maybeReloadChangedClasses
import fleet.java.common.reloadClassesAfterCompilationSettingsKey
import fleet.java.common.v2.jpsBuildExtensionLauncherModifierID
import fleet.java.common.v2.jpsBuildLauncherID
import fleet.java.protocol.JpsApi
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.internal.downloadArtifactsModifier
import fleet.workspace.run.api.v2.launcherModifier
import fleet.workspace.run.api.v2.workingDir

private object JpsBuildLauncher {
  val logger: KLogger = KLoggers.logger(JpsBuildLauncher::class)
}

fun ContributionScope.jpsBuildLauncherV2() {
    cliTaskLauncher(jpsBuildLauncherID) { params ->
        val jpsBuildMeta = requireNotNull(params[jpsBuildExtensionLauncherModifierID])
        val fs = Filesystem.query(workingDir.hostId).first()
        val javaExecutable = jpsBuildMeta.javaExecutable.path.joinToString()
        JpsBuildLauncher.logger.info { "JPS build executable: $javaExecutable" }
        // Suspends until some project root under the task root has a JpsApi service, then takes
        // the first such root with its API.
        val (projectRoot, jpsApi) = waitForNotNull {
            findProjectRoots(params.launcherParams.taskRoot).firstNotNullOfOrNull { projectRoot ->
                projectServices(JpsApi, projectRoot).firstOrNull()?.let { service ->
                    projectRoot to service.api
                }
            }
        }
        val reloadClassesAfterCompilationSetting = querySettings(
            reloadClassesAfterCompilationSettingsKey,
            projectRoot.fileAddress
        )

        // A file is created only when reloading is not set to Never and at least one debug session
        // uses the JVM debugger; otherwise it stays null and no reload happens afterwards.
        val tempFile: ProtocolPath? =
            if (reloadClassesAfterCompilationSetting != RunHotswapSettings.Never &&
                DebugSessionEntity
                    .all()
                    .any { debugSession -> debugSession.debuggerId == jvmDebuggerId }
            ) {
                fs.createTempDir().child("generated_files.txt")
            }
            else null
        val cmdArgs = buildCmdArgs(
            fs,
            projectRoot,
            jpsApi,
            null,
            tempFile,
            params,
        )
        try {
            displayOutputView(javaExecutable, cmdArgs)
        } finally {
            // Reload the recompiled classes into running JVM debug sessions, even if the build failed
            if (tempFile != null) {
                contributorScope.saga {
                    maybeReloadChangedClasses(projectRoot, tempFile, reloadClassesAfterCompilationSetting)
                }
            }
        }
    }
    downloadArtifactsModifier(jpsBuildLauncherID)
    // Forwards the task unchanged, ignoring the build-extension meta argument.
    launcherModifier(jpsBuildLauncherID, jpsBuildExtensionLauncherModifierID) { params, _, nextLauncher ->
        nextLauncher(params)
    }
}

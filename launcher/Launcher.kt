// The start: does the host's part and no more. It creates the host stand-in, creates every plug-in
// class of the build, loads each one and prints what each contributed.
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.api.HostId
import fleet.common.WorkspaceEntity
import fleet.common.topology.Host
import fleet.common.topology.LocalFilesystem
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localFileAddress
import fleet.frontend.performAsUser
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.util.UID
import fleet.frontend.navigation.openFile
import fleet.frontend.navigationBar.NavigationBar
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.editorStatusBarData
import androidx.compose.runtime.State
import elnovia.ViewRecorder
import java.io.File
import kotlinx.coroutines.runBlocking
import fleet.ai.agents.workspace.AiAgentsPlugin
import fleet.ai.inspections.AiInspections
import fleet.frontend.codeVisionCore.CodeVisionCorePlugin
import fleet.frontend.settings.entity.SettingsPlugin
import fleet.git.workspace.GitWorkspacePlugin
import fleet.go.workspace.GoWorkspacePlugin
import fleet.gradle.common.GradleCommonPlugin
import fleet.java.workspace.JavaWorkspacePlugin
import fleet.lang.intellij.frontend.ParsingPlugin
import fleet.language.json.JsonPlugin
import fleet.maven.workspace.MavenWorkspacePlugin
import fleet.plugins.amper.frontend.AmperPlugin
import fleet.plugins.amper.workspace.AmperWorkspacePlugin
import fleet.plugins.dap.frontend.DapPlugin
import fleet.plugins.devkit.frontend.DevkitPlugin
import fleet.plugins.grazie.json.GrazieJsonPlugin
import fleet.plugins.grazie.python.GraziePythonPlugin
import fleet.plugins.jcef.frontend.JcefPlugin
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javascript.common.JavaScriptCommonPlugin
import fleet.plugins.licensing.frontend.impl.LicensingPlugin
import fleet.plugins.lightweightIndexer.workspace.LightweightIndexerWorkspacePlugin
import fleet.plugins.misc.workspace.notifications.FsdNotificationsPlugin
import fleet.plugins.network.frontend.NetworkPlugin
import fleet.plugins.network.workspace.NetworkWorkspacePlugin
import fleet.plugins.prettier.frontend.PrettierFrontendPlugin
import fleet.plugins.prettier.workspace.PrettierWorkspacePlugin
import fleet.plugins.runDestination.frontend.RunDestinationPlugin
import fleet.plugins.smartMode.frontend.impl.SmartModePlugin
import fleet.plugins.spellchecker.java.frontend.SpellcheckerJavaPlugin
import fleet.plugins.spellchecker.kotlin.frontend.SpellcheckerKotlinPlugin
import fleet.plugins.terraform.workspace.TerraformWorkspacePlugin
import fleet.plugins.themeDesigner.frontend.ThemeDesignerPlugin
import fleet.plugins.whatsNew.frontend.WhatsNewPlugin
import fleet.rust.workspace.RustWorkspacePlugin
import fleet.authentication.AuthenticationPlugin
import fleet.plugins.python.ai.PythonAiPlugin
import fleet.schema.common.impl.ConfigSchemaCommonPlugin
import fleet.spellchecker.workspace.SpellcheckerWorkspacePlugin
import fleet.ssh.frontend.SshPlugin
import fleet.tailwindcss.workspace.TailwindCssWorkspacePlugin
import fleet.toolchain.workspace.impl.binding.ToolchainWorkspacePlugin
import fleet.workspace.code.navigation.WorkspaceCodePlugin
import fleet.workspace.spring.boot.SpringBootWorkspacePlugin
import fleet.toolbox.frontend.ToolboxPlugin
import fleet.zip.frontend.ZipPlugin
import fleet.ai.frontend.AiPlugin
import fleet.ai.completion.frontend.AiCompletionPlugin
import fleet.plugins.ai.completion.python.AiCompletionPythonPlugin
import fleet.ai.webApp.frontend.AiWebAppPreviewPlugin
import fleet.frontend.stickyLinesView.StickyLinesPlugin
import fleet.plugins.textmate.frontend.TextmatePlugin

/**
 * Builds a fresh instance of each plug-in on every call, in the order main loads them; after
 * authentication the list runs alphabetically by class name, ignoring case, so a new plug-in goes
 * in its alphabetical place unless something needs it to start earlier.
 */
fun plugins(): List<Plugin<*>> = listOf(
  // Sign-in first: the AI plug-ins' workers read its authentication status entity as they start.
  AuthenticationPlugin(),
  AiAgentsPlugin(),
  AiCompletionPlugin(),
  AiCompletionPythonPlugin(),
  AiInspections(),
  AiPlugin(),
  AiWebAppPreviewPlugin(),
  AmperPlugin(),
  AmperWorkspacePlugin(),
  CodeVisionCorePlugin(),
  ConfigSchemaCommonPlugin(),
  DapPlugin(),
  DevkitPlugin(),
  FsdNotificationsPlugin(),
  GitWorkspacePlugin(),
  GoWorkspacePlugin(),
  GradleCommonPlugin(),
  GrazieJsonPlugin(),
  GraziePythonPlugin(),
  JavaScriptCommonPlugin(),
  JavaWorkspacePlugin(),
  JcefPlugin(),
  JsonPlugin(),
  JSWorkspacePlugin(),
  LicensingPlugin(),
  LightweightIndexerWorkspacePlugin(),
  MavenWorkspacePlugin(),
  NetworkPlugin(),
  NetworkWorkspacePlugin(),
  ParsingPlugin(),
  PrettierFrontendPlugin(),
  PrettierWorkspacePlugin(),
  PythonAiPlugin(),
  RunDestinationPlugin(),
  RustWorkspacePlugin(),
  SettingsPlugin(),
  SmartModePlugin(),
  SpellcheckerJavaPlugin(),
  SpellcheckerKotlinPlugin(),
  SpellcheckerWorkspacePlugin(),
  SpringBootWorkspacePlugin(),
  SshPlugin(),
  StickyLinesPlugin(),
  TailwindCssWorkspacePlugin(),
  TerraformWorkspacePlugin(),
  TextmatePlugin(),
  ThemeDesignerPlugin(),
  ToolboxPlugin(),
  ToolchainWorkspacePlugin(),
  WhatsNewPlugin(),
  WorkspaceCodePlugin(),
  ZipPlugin(),
)

/** The entity types of the parts in the build, registered in the store at start. */
fun entityTypeProviders(): List<EntityTypeProvider> = listOf(
  fleet.ai.cloud.common.SharedGrazieCloudConfigurationEntityTypeProvider,
  fleet.ai.cloud.common.SharedMockedClientErrorStateEntityTypeProvider,
  fleet.ai.cloud.common.llm.ToolSchemaEntityTypeProvider,
  fleet.ai.common.prompts.actionsConstantsEntityTypeProvider,
  fleet.ai.completion.frontend.AiCompletionProviderEntityTypeProvider,
  fleet.ai.completion.frontend.debug.history.AiCompletionDBEntityTypeProvider,
  fleet.ai.completion.frontend.debug.invocation.AiCompletionSettingsPanelEntityTypeProvider,
  fleet.ai.frontend.api.AiChatCmdProviderEntityEntityTypeProvider,
  fleet.ai.frontend.api.AiChatSystemPromptProviderEntityEntityTypeProvider,
  fleet.ai.frontend.api.AiToolEntityTypeProvider,
  fleet.ai.frontend.api.GrammaticRegExpProducerEntityTypeProvider,
  fleet.ai.frontend.api.agent.ideformer.IdeformerEntityTypeProvider,
  fleet.ai.frontend.api.cloud.AiAgreementEntityTypeProvider,
  fleet.ai.frontend.api.cloud.AiTrialRequestEntityTypeProvider,
  fleet.ai.frontend.api.cloud.GrazieCloudLoginProgressEntityTypeProvider,
  fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntityTypeProvider,
  fleet.ai.frontend.api.internal.AiChatEntitiesEntityTypeProvider,
  fleet.ai.frontend.api.workspace.WorkspaceInfoEntityEntityTypeProvider,
  fleet.ai.frontend.api.workspace.WorkspaceOnboardingWorkerEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentBranchEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentChatEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentCodebaseEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentCommandEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentCommitEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentFileEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentFolderEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentFtsEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentLastChangesEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentLocalChangesEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentSnippetEntityTypeProvider,
  fleet.ai.frontend.attachments.AiAttachmentSymbolEntityTypeProvider,
  fleet.ai.frontend.auth.AiAuthErrorEntityEntityTypeProvider,
  fleet.ai.frontend.auth.enterprise.AiEnterpriseAvailabilityEntityTypeProvider,
  fleet.ai.frontend.editor.AiCodeConversionEntityTypeProvider,
  fleet.ai.frontend.editor.AiInspectionsDaemonEntityTypeProvider,
  fleet.ai.frontend.editor.EditingEntityTypeProvider,
  fleet.ai.frontend.editor.GenerateDocumentationInlayEntityTypeProvider,
  fleet.ai.frontend.feedback.YoutrackFeedbackEntityTypeProvider,
  fleet.ai.frontend.localHistory.AiChatRestoreStateEntityTypeProvider,
  fleet.ai.frontend.localHistory.AiEditSnapshotEntityTypeProvider,
  fleet.ai.frontend.patcher.AiPatchToolbarEntityTypeProvider,
  fleet.ai.frontend.patcher.AiPatcherEntitiesEntityTypeProvider,
  fleet.ai.frontend.search.embArk.EmbArkRepositoryEntityEntityTypeProvider,
  fleet.ai.frontend.terminal.AiChatTerminalWorkerEntityTypeProvider,
  fleet.ai.frontend.terminal.TerminalEntityTypeProvider,
  fleet.ai.frontend.testspark.api.EntitiesEntityTypeProvider,
  fleet.ai.frontend.testspark.extension.PsiParsingContextProviderEntityTypeProvider,
  fleet.ai.frontend.view.ConnectionErrorBannerEntityTypeProvider,
  fleet.ai.webApp.frontend.WebAppPreviewEntitiesEntityTypeProvider,
  fleet.authentication.GitAccountDataEntityTypeProvider,
  fleet.authentication.banners.impl.InlineBannerEntityTypeProvider,
  fleet.common.debug.v2.DebugEntityTypeProvider,
  fleet.cpp.common.ClangdLogEntityEntityTypeProvider,
  fleet.frontend.settings.entity.SettingsTabEntityEntityTypeProvider,
  fleet.go.workspace.GoLauncherEntityTypeProvider,
  fleet.gradle.common.GradleRunAnythingEntityTypeProvider,
  fleet.lang.intellij.common.ParserFactoryEntityTypeProvider,
  fleet.plugins.amper.workspace.AmperEntityTypeProvider,
  fleet.plugins.devkit.frontend.healthcheck.HealthCheckRendererEntityTypeProvider,
  fleet.plugins.devkit.frontend.selfprofiling.ProfilingParametersEntityEntityTypeProvider,
  fleet.plugins.devkit.frontend.selfprofiling.SelfProfilingEntityTypeProvider,
  fleet.plugins.intellij.common.IntelliJBackendStatsEntityEntityTypeProvider,
  fleet.plugins.intellij.common.IntellijPluginStateEntityTypeProvider,
  fleet.plugins.intellij.common.IntellijSharedNotificationsEntityTypeProvider,
  fleet.plugins.javacript.workspace.NodeLauncherEntityTypeProvider,
  fleet.plugins.jcef.frontend.JcefEntityTypeProvider,
  fleet.plugins.licensing.frontend.impl.LicenseManagerEntityTypeProvider,
  fleet.plugins.network.common.api.PortForwardingEntityEntityTypeProvider,
  fleet.plugins.smartMode.common.api.SharedBackendNotificationPayloadEntityTypeProvider,
  fleet.plugins.smartMode.common.impl.AutoImportEntityEntityTypeProvider,
  fleet.plugins.smartMode.common.impl.DiagnosticsServiceEntityTypeProvider,
  fleet.plugins.smartMode.frontend.api.SmartModeProblemActionEntityEntityTypeProvider,
  fleet.plugins.smartMode.frontend.impl.OpenSmartModeDialogEntityTypeProvider,
  fleet.plugins.textmate.frontend.TextMateEntityTypeProvider,
  fleet.python.common.PythonToolchainEntityTypeProvider,
  fleet.rust.common.RustLspInitFinishedEntityEntityTypeProvider,
  fleet.rust.workspace.CargoLauncherEntityTypeProvider,
  fleet.schema.common.api.internal.ConfigSchemaEntityTypeProvider,
  fleet.schema.common.impl.ConfigSchemaEntityEntityTypeProvider,
  fleet.schema.common.impl.SchemaDocumentationEntityEntityTypeProvider,
  fleet.ssh.frontend.SshSupervisorStateEntityTypeProvider,
  fleet.ssh.frontend.dialog.KeyboardInteractiveDialogEntityTypeProvider,
  fleet.ssh.frontend.dialog.PasswordChangeRequestDialogEntityTypeProvider,
  fleet.toolchain.common.impl.ToolchainEntitiesEntityTypeProvider,
  fleet.toolchain.common.impl.ToolchainSharedNotificationsEntityTypeProvider,
  fleet.toolchain.workspace.impl.binding.ActiveBindingsWorkerEntityTypeProvider,
  fleet.workspace.spring.boot.SpringBootLauncherEntityTypeProvider,
)

/**
 * Sets up the host and entity store, loads every plug-in while listing what each contributed,
 * creates the window, workspace and frontend entities, runs the commands given as arguments, and
 * then tears everything down in reverse order.
 */
fun main(args: Array<String>) {
  // This one host owns every loaded plug-in; every command below goes through it, and it is
  // stopped only after the last command has run.
  val host = PluginHost()
  // Entity types are registered before the first plug-in loads, so any plug-in can create or read
  // those entities while loading; a type is registered only if entityTypeProviders lists it.
  host.registerEntityTypes(entityTypeProviders())
  // Created before anything else and closed only at the very end, after the host has stopped and
  // the created entities have been deleted.
  val windowManager = elnovia.windowManagement.headless.HeadlessWindowManager()
  // Plug-ins load one at a time in plugins() order, each load returning before the next begins, so
  // a plug-in can count on those listed before it being loaded.
  for (plugin in plugins()) {
    val loaded = host.load(plugin)
    // Output for one plug-in is its class name, followed by one indented "kind: name" line per
    // contribution, or by "(no contributions)" when it contributed nothing.
    println(plugin::class.java.name)
    if (loaded.contributionScope.contributions.isEmpty()) println("  (no contributions)")
    for (c in loaded.contributionScope.contributions) println("  ${c.kind}: ${c.name}")
  }
  // The workspace that the frontend is connected to runs on this machine and is open; the user works in one window.
  Host.register(Host(HostId(UID("workspace-host")), LocalFilesystem, "localhost"))
  // change runs a transaction on the entity store and runBlocking waits for it, so the window
  // exists before any command uses it; unlike the workspace and frontend below, a new window is
  // made on every run.
  val window = runBlocking { change { new(WindowEntity) } }
  // A workspace is created only when the store has none, tied to the host registered above through
  // the same id; otherwise workspace is null, so the cleanup at the end deletes only what this run
  // created.
  val workspace = runBlocking { change { if (WorkspaceEntity.all().isEmpty()) new(WorkspaceEntity) { it[WorkspaceEntity.workspaceHostIdAttr] = HostId(UID("workspace-host")) } else null } }
  // This program is the frontend the user sees.
  val frontend = runBlocking { change { if (FrontendEntity.all().isEmpty()) new(FrontendEntity) else null } }
  // Commands, separated by a lone `;`, run one after another, so a later one sees what an earlier one changed.
  val commands = args.fold(listOf(emptyList<String>())) { done, arg -> if (arg == ";") done + listOf(emptyList()) else done.dropLast(1) + listOf(done.last() + arg) }
  // Example: the arguments open a.kt ; action X fold into [[open, a.kt], [action, X]]; a leading,
  // trailing or doubled ';' leaves an empty group, which this filter drops, and with no arguments
  // at all nothing runs.
  for (command in commands.filter { it.isNotEmpty() }) {
    // Each command is echoed with single spaces between its words, so in the output every printed
    // block follows the command that produced it.
    println("> ${command.joinToString(" ")}")
    // Only the first word picks the command, and open, action and view read their first argument
    // as command[1], so each needs at least one word after its name; for view, windowed(2, 2)
    // reads the remaining words in pairs and keeps the second of each, so view V click OK click
    // Close passes [OK, Close], and a lone leftover word is dropped because partial windows are
    // left out.
    when (command[0]) {
      // `open FILE [CARET]`: opens the file through the file-view type contributed for its media type, lets the
      // workers that the opening starts run until idle, and prints the view as a text tree; then, as the
      // editor does, its navigation bar for the caret at offset CARET (0 if not given).
      "open" -> {
        // runUntilIdle wraps the opening so the workers it starts have settled before the view is
        // rendered; the result is null when no file-view type accepts the file.
        val view = runBlocking { host.runUntilIdle { openFile(localFileAddress(File(command[1]))) } }
        // When view is null, the message naming the file is printed in place of the tree.
        print(view?.render()?.printTree() ?: "no file view type opens ${command[1]}\n")
        // The caret is the third word parsed as a Long, so open a.kt 12 gives the bar data for
        // offset 12 and open a.kt gives it for 0; a word that is not a number throws
        // NumberFormatException.
        val statusBar = runBlocking { editorStatusBarData(localFileAddress(File(command[1])), command.getOrNull(2)?.toLong() ?: 0) }
        // NavigationBar takes a Compose State, so the fixed status bar data is wrapped in an
        // anonymous State whose value never changes; the empty trailing lambda fills its last
        // parameter, and ViewRecorder captures what it composes so the tree can be printed.
        print(ViewRecorder.record { NavigationBar(object : State<EditorStatusBarData> { override val value = statusBar }) {} }.printTree())
      }
      // `action ID [ARG...]`: performs the contributed action as a user would, ARGs typed into its goto panel.
      "action" -> print(runBlocking { host.performAsUser(window, command[1], command.drop(2)) })
      // `view ID [click LABEL]...`: opens the contributed view type and prints it; clicks each LABEL in turn and prints it again.
      "view" -> print(runBlocking { host.showAsUser(window, command[1], command.drop(2).windowed(2, 2) { it[1] }) })
      else -> println("unknown command ${command[0]}")
    }
  }
  // The host is stopped before the workspace and frontend are deleted, so no plug-in is still
  // running when those entities go.
  host.stop()
  // The workspace closes with the program.
  runBlocking { change { workspace?.delete(); frontend?.delete() } }
  // Closed last, once the host and the entities it could serve are already gone.
  windowManager.close()
}

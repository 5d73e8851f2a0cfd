/*
 * Contributes the AI frontend's pieces to the host by making a long series of registration calls
 * from the plugin's load hook. The calls cover login status, workers and daemons, attachment
 * renderers and navigators, settings, actions, key-bindable ids, and dialog, interline, inlay and
 * gutter renderers, plus editor copy and paste processors. The calls run once, top to bottom, in
 * source order. The only branch is the block of internal-mode settings. Registrations that take a
 * PluginScope all get the same pluginScope that load receives; the others are called with no
 * arguments in the same ContributionScope receiver.
 */
package fleet.ai.frontend

import fleet.ai.common.prompts.registerModelHolder
import fleet.ai.frontend.actions.airAiProjectAction
import fleet.ai.frontend.actions.aiChatCommandAction
import fleet.ai.frontend.actions.aiProjectFilePreview
import fleet.ai.frontend.actions.aiProjectTabAction
import fleet.ai.frontend.actions.askAboutCode
import fleet.ai.frontend.actions.editMessageAction
import fleet.ai.frontend.actions.explainCommit
import fleet.ai.frontend.actions.explainSelectedCode
import fleet.ai.frontend.actions.findErrors
import fleet.ai.frontend.actions.generateCodeAction
import fleet.ai.frontend.actions.generateDocumentationAction
import fleet.ai.frontend.actions.hideInlineAiPrompt
import fleet.ai.frontend.actions.localProjectDeployAction
import fleet.ai.frontend.actions.registerAirCreateActionCommandHandler
import fleet.ai.frontend.actions.registerUpdateSummaryProvider
import fleet.ai.frontend.actions.showInlineAiPrompt
import fleet.ai.frontend.actions.toggleContextPanelAction
import fleet.ai.frontend.api.agent.ideformer.registerIdeformerExamples
import fleet.ai.frontend.api.agent.ideformer.registerIdeformer
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.frontend.api.cloud.registerGrazieCloudUrlWorker
import fleet.ai.frontend.api.cloud.registerJbaStatusWorker
import fleet.ai.frontend.api.cloud.registerMockedCloudErrorWorker
import fleet.ai.frontend.api.cloud.registerQuotaUpdateWorker
import fleet.ai.frontend.api.cloud.registerSharedCloudConfigurationWorker
import fleet.ai.frontend.api.internal.aiChatEntrypoint
import fleet.ai.frontend.api.internal.registerAiChatTools
import fleet.ai.frontend.api.internal.registerFileTypesReporting
import fleet.ai.frontend.api.workspace.registerUserChangedFilesUpdater
import fleet.ai.frontend.api.workspace.registerWorkspaceInfoUpdater
import fleet.ai.frontend.api.workspace.registerWorkspaceOnboardingWorker
import fleet.ai.frontend.api.registerToolDynamicDescriptions
import fleet.ai.frontend.attachments.CHAT_INPUT_OWNER_ID
import fleet.ai.frontend.attachments.aiAttachmentPopupRenderer
import fleet.ai.frontend.attachments.branchEntryNavigator
import fleet.ai.frontend.attachments.branchEntryRenderer
import fleet.ai.frontend.attachments.chatEntryNavigator
import fleet.ai.frontend.attachments.chatEntryRenderer
import fleet.ai.frontend.attachments.codebaseEntryNavigator
import fleet.ai.frontend.attachments.codebaseEntryRenderer
import fleet.ai.frontend.attachments.commitEntryNavigator
import fleet.ai.frontend.attachments.commitEntryRenderer
import fleet.ai.frontend.attachments.fileEntryNavigator
import fleet.ai.frontend.attachments.fileEntryRenderer
import fleet.ai.frontend.attachments.folderEntryNavigator
import fleet.ai.frontend.attachments.folderEntryRenderer
import fleet.ai.frontend.attachments.ftsEntryNavigator
import fleet.ai.frontend.attachments.ftsEntryRenderer
import fleet.ai.frontend.attachments.lastChangesEntryNavigator
import fleet.ai.frontend.attachments.lastChangesEntryRenderer
import fleet.ai.frontend.attachments.localChangesEntryNavigator
import fleet.ai.frontend.attachments.localChangesEntryRenderer
import fleet.ai.frontend.attachments.snippetEntryNavigator
import fleet.ai.frontend.attachments.snippetEntryRenderer
import fleet.ai.frontend.attachments.symbolEntryNavigator
import fleet.ai.frontend.attachments.symbolEntryRenderer
import fleet.ai.frontend.auth.AiAuthErrorEntity
import fleet.ai.frontend.auth.aiAuthErrorDialog
import fleet.ai.frontend.auth.AiAuthErrorDialogKey
import fleet.ai.frontend.auth.aiLicensePlaqueRenderer
import fleet.ai.frontend.auth.authenticationActions
import fleet.ai.frontend.auth.enterprise.registerTbeAuthentication
import fleet.ai.frontend.auth.loginOrRegisterAction
import fleet.ai.frontend.editor.AiCodeConversion
import fleet.ai.frontend.editor.AiCodeConversionInterlineEntity
import fleet.ai.frontend.editor.AiCodeCopyProcessor
import fleet.ai.frontend.editor.AiStopGenerationGutterWidget
import fleet.ai.frontend.editor.GenerateDocumentationInlay
import fleet.ai.frontend.editor.PromptInterlineEntity
import fleet.ai.frontend.editor.ReviewGeneratedFragmentInterlineEntity
import fleet.ai.frontend.editor.aiCodeConversionInterlineView
import fleet.ai.frontend.editor.aiStopGenerationGutterWidgetView
import fleet.ai.frontend.editor.generateDocumentationInlay
import fleet.ai.frontend.editor.promptInterlineEntityView
import fleet.ai.frontend.editor.registerAiCodeConversionTracker
import fleet.ai.frontend.editor.registerAiDaemon
import fleet.ai.frontend.editor.registerAiFileNameSuggester
import fleet.ai.frontend.editor.registerAiInspectionsDaemon
import fleet.ai.frontend.editor.registerGenerateDocumentationInlays
import fleet.ai.frontend.editor.reviewGeneratedFragmentInterlineView
import fleet.ai.frontend.licensing.registerAiLicenseManager
import fleet.ai.frontend.markdown.registerSimpleMarkdownGalleryExamples
import fleet.ai.frontend.patcher.registerAiPatcherWorkers
import fleet.ai.frontend.providers.document.registerProvidedDocumentCaching
import fleet.ai.frontend.reporting.registerAiEvents
import fleet.ai.frontend.reporting.registerAiReporting
import fleet.ai.frontend.search.embArk.registerEmbArkIndexedRepositoryDiscoveryWorker
import fleet.ai.frontend.search.registerEmbeddingsSearch
import fleet.ai.frontend.settings.AiAuthSettings
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.ai.frontend.auth.AiAuthenticationDebugSettings
import fleet.ai.frontend.terminal.aiTerminal
import fleet.ai.frontend.terminal.chatTerminalWorkers
import fleet.ai.frontend.terminal.copyShellScriptOutputAction
import fleet.ai.frontend.terminal.openOutputInTerminalAction
import fleet.ai.frontend.terminal.runShellScriptInTerminalAction
import fleet.ai.frontend.testspark.actions.generateUnitTestsWithLLM
import fleet.ai.frontend.vcs.suggestCommitMessage
import fleet.ai.frontend.view.registerAiAttachmentsToggler
import fleet.ai.frontend.view.registerAiFoldRenderer
import fleet.ai.frontend.view.registerConnectionErrorDialog
import fleet.authentication.FleetLicensePlaqueRenderer
import fleet.common.ai.aiLoggedInStatus
import fleet.frontend.actions.actionOwners
import fleet.frontend.actions.actions
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.dialogRenderer
import fleet.frontend.editor.editorCopyProcessor
import fleet.frontend.editor.editorPasteProcessor
import fleet.frontend.entityInterlineRenderer
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.inlayRenderer
import fleet.frontend.isInternalMode
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode

/**
 * The plugin takes no configuration, since its type argument is Unit. Its key is its own companion
 * object, so the class name AiPlugin itself serves as the lookup key.
 */
class AiPlugin : Plugin<Unit> {
  /**
   * The companion is a singleton, so there is exactly one key value shared by every AiPlugin
   * instance.
   */
  companion object : Plugin.Key<Unit>

  /**
   * Returning the companion means any two AiPlugin instances report the identical key.
   */
  override val key: Plugin.Key<Unit> = AiPlugin

  /**
   * Runs with the ContributionScope as receiver and returns nothing. Each contribution is made by
   * a direct call, and pluginScope is forwarded unchanged to each call whose signature takes it.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // handling ai-service related login
    aiLoggedInStatus(this, { isAiLicenseActive() }, { isJetBrainsLicense() })

    aiAttachmentPopupRenderer()

    // Neither aiAnnouncementViaChat nor registerAiActionIds (below) is imported, so both resolve
    // from package fleet.ai.frontend itself.
    aiAnnouncementViaChat()

    aiChatEntrypoint(pluginScope)

    registerAiDaemon(pluginScope)

    registerAiInspectionsDaemon(pluginScope)

    aiTerminal()

    chatTerminalWorkers(pluginScope)

    registerSimpleMarkdownGalleryExamples()

    registerAiActionIds()

    registerAiEvents()

    registerAiReporting()

    registerAiChatTools()

    registerFileTypesReporting()

    registerUpdateSummaryProvider(pluginScope)

    registerTbeAuthentication()

    registerAiFileNameSuggester(pluginScope)

    registerGenerateDocumentationInlays(pluginScope)

    registerEmbeddingsSearch()

    registerEmbArkIndexedRepositoryDiscoveryWorker()

    registerProvidedDocumentCaching()

    registerModelHolder()

    registerWorkspaceInfoUpdater(pluginScope)

    registerUserChangedFilesUpdater(pluginScope)

    registerWorkspaceOnboardingWorker(pluginScope)

    registerAiLicenseManager()

    // These four calls are kept together, and only registerAiPatcherWorkers among them receives
    // pluginScope.
    registerIdeformer()
    registerIdeformerExamples()
    registerAiPatcherWorkers(pluginScope)
    registerToolDynamicDescriptions()

    // Attachment kinds are registered as renderer/navigator pairs. There are eleven pairs here:
    // file, fts, chat, branch, commit, symbol, local changes, last changes, snippet, codebase and
    // folder.
    fileEntryRenderer()
    fileEntryNavigator()

    ftsEntryRenderer()
    ftsEntryNavigator()

    chatEntryRenderer()
    chatEntryNavigator()

    branchEntryRenderer()
    branchEntryNavigator()

    commitEntryRenderer()
    commitEntryNavigator()

    symbolEntryRenderer()
    symbolEntryNavigator()

    localChangesEntryRenderer()
    localChangesEntryNavigator()

    lastChangesEntryRenderer()
    lastChangesEntryNavigator()

    snippetEntryRenderer()
    snippetEntryNavigator()

    codebaseEntryRenderer()
    codebaseEntryNavigator()

    folderEntryRenderer()
    folderEntryNavigator()

    // Eleven settings are registered unconditionally. Some are referenced directly on their holder
    // objects, while the feature toggles go through their .setting property.
    settings {
      setting(AiStagingSettings.aiApiStagingUrl)

      setting(AiStagingSettings.aiApiStagingToken)

      setting(AiAuthenticationDebugSettings.mockedAuthenticationStatus)

      setting(AiAuthenticationDebugSettings.mockedTrialRejectionReason)

      setting(AiAuthSettings.enterprise)

      setting(AiFeature.Terminal.disableAiHint.setting)

      setting(AiFeature.Chat.qaSources)

      setting(AiFeature.Chat.aiChatInputCompletionSuggestionLimit)

      setting(AiFeature.Editor.fileNameSuggest.setting)

      setting(AiFeature.Chat.web.setting)

      setting(AiFeature.Chat.semanticSearch.setting)
    }

    // These four settings are added only when internal mode is on and test mode is off. For
    // example, with internal mode true and test mode true, the condition is true && false, so the
    // block is skipped.
    if (isInternalMode() && !isFleetTestMode())  {
      settings {
        setting(AiFeature.Project.Debug.agentUrl)

        setting(AiFeature.Project.Debug.agentToken)

        setting(AiFeature.Chat.terminal.setting)

        setting(AiFeature.Chat.tasks.setting)
      }
    }

    // Five cloud-related workers are registered one after another with no arguments, after both
    // settings blocks.
    registerJbaStatusWorker()

    registerQuotaUpdateWorker()

    registerGrazieCloudUrlWorker()

    registerSharedCloudConfigurationWorker()

    registerMockedCloudErrorWorker()

    // Registers the AI plaque among Fleet's license plaques; KeyAttr "AI" identifies this entry
    // and RendererAttr supplies how it is drawn.
    new(FleetLicensePlaqueRenderer) {
      it[FleetLicensePlaqueRenderer.KeyAttr] = "AI"
      // aiLicensePlaqueRenderer() is evaluated once, while the entity is being built. The entity
      // keeps the resulting value, not a factory.
      it[FleetLicensePlaqueRenderer.RendererAttr] = aiLicensePlaqueRenderer()
    }

    // Twenty actions are passed in one vararg call. Those built from pluginScope receive the load
    // argument; the terminal, login, edit-message and context-panel actions are built with no
    // arguments.
    actions(
      generateCodeAction(pluginScope),
      generateDocumentationAction(pluginScope),
      showInlineAiPrompt(pluginScope),
      hideInlineAiPrompt(pluginScope),
      explainSelectedCode(pluginScope),
      askAboutCode(pluginScope),
      findErrors(pluginScope),
      explainCommit(pluginScope),
      suggestCommitMessage(pluginScope),
      loginOrRegisterAction(),
      generateUnitTestsWithLLM(pluginScope),
      aiProjectFilePreview(pluginScope),
      aiChatCommandAction(pluginScope),
      localProjectDeployAction(pluginScope),
      runShellScriptInTerminalAction(),
      copyShellScriptOutputAction(),
      openOutputInTerminalAction(),
      airAiProjectAction(pluginScope),
      editMessageAction(),
      toggleContextPanelAction(),
    )

    // aiProjectTabAction returns a collection. Converting it to an array and spreading it makes
    // each element a separate vararg argument, and an empty collection results in a call with no
    // actions.
    actions(
      *aiProjectTabAction(pluginScope).toTypedArray()
    )

    authenticationActions(pluginScope)

    // Assign owner to chat's input field
    actionOwners { listOf(CHAT_INPUT_OWNER_ID) }

    // Seven AiActionIds entries are made key-bindable, one call per id. An id not listed here does
    // not go through this registration.
    registerKeyBoundableAction(AiActionIds.copySnippet)
    registerKeyBoundableAction(AiActionIds.pasteToTerminal)
    registerKeyBoundableAction(AiActionIds.newFileFromSnippet)
    registerKeyBoundableAction(AiActionIds.toggleMentionsPopup)
    registerKeyBoundableAction(AiActionIds.toggleCommandsPopup)
    registerKeyBoundableAction(AiActionIds.attachFile)
    registerKeyBoundableAction(AiActionIds.toggleContextPanel)

    registerConnectionErrorDialog()

    // The dialog is looked up by AiAuthErrorDialogKey; setup builds its
    // AiAuthErrorEntity with an AiAuthenticationError carrying the fixed text "AI Auth Error". The
    // view is built from the entity's userEntity, and the second lambda parameter is unused.
    dialogRenderer(AiAuthErrorDialogKey, setup = {
      new(AiAuthErrorEntity) {
        it[AiAuthErrorEntity.ErrorAttr] = AiAuthenticationError("AI Auth Error")
      }
    }) { entity, _ ->
      aiAuthErrorDialog(entity.userEntity)
    }

    // Interline renderers are keyed by the entity's KClass. The lambda forwards the interline and
    // its second argument straight to the matching view function, so rendering decisions live in
    // that function.
    entityInterlineRenderer(PromptInterlineEntity::class) { interline, map ->
      promptInterlineEntityView(interline, map)
    }

    // Same forwarding pattern as above. The second parameter is named meta here and map elsewhere,
    // but in each case it is passed through untouched.
    entityInterlineRenderer(ReviewGeneratedFragmentInterlineEntity::class) { interline, meta ->
      reviewGeneratedFragmentInterlineView(interline, meta)
    }

    // The lambda body refers only to pluginScope, so the view it builds does not read anything
    // from the particular inlay being rendered.
    inlayRenderer(GenerateDocumentationInlay::class) {
      generateDocumentationInlay(pluginScope)
    }

    registerAiAttachmentsToggler()

    registerAiFoldRenderer()

    // The second and third lambda parameters are ignored, so the gutter view is built from the
    // widget alone.
    gutterWidgetRenderer(AiStopGenerationGutterWidget::class) { widget, _, _ ->
      aiStopGenerationGutterWidgetView(widget)
    }

    // The paste processor is the AiCodeConversion value itself, with no pluginScope. The copy
    // processor on the next line, by contrast, is constructed with pluginScope.
    editorPasteProcessor(AiCodeConversion)

    // A new AiCodeCopyProcessor is constructed each time load runs, bound to that call's
    // pluginScope.
    editorCopyProcessor(AiCodeCopyProcessor(pluginScope))

    // This is the third interline renderer and follows the same class-keyed forwarding pattern,
    // for AiCodeConversionInterlineEntity.
    entityInterlineRenderer(AiCodeConversionInterlineEntity::class) { interline, map ->
      aiCodeConversionInterlineView(interline, map)
    }

    registerAiCodeConversionTracker()

    // This is the final contribution. Like the other register calls in this method, its return
    // value is unused.
    registerAirCreateActionCommandHandler()
  }
}

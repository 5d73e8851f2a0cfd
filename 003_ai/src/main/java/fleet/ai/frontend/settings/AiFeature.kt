/*
 * Declares the AI feature switches and numeric or text settings, grouped by area into nested
 * singleton objects, so other code reads them by reference such as AiFeature.Chat.web. Boolean
 * switches are AiFeatureToggle values with a name, a description and, for some, a default supplied
 * as a lambda. Tunable values are SettingsKey entries pairing a key with a default and a kotlinx
 * serializer. The all() function gathers the toggles into one list, and calling it forces every
 * nested group object to initialize.
 */
package fleet.ai.frontend.settings

import fleet.ai.frontend.functions.QaServiceSource
import fleet.common.ai.AiFeatureCommon
import fleet.common.ai.AiFeatureToggle
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer

/**
 * Each nested object is a separate Kotlin singleton that is created on first access, so its
 * toggles and keys are built only when that group is first referenced.
 */
object AiFeature {
  object Editor {
    /**
     * The default is a lambda rather than a plain Boolean, so the value is produced only when the
     * toggle invokes it.
     */
    internal val fileNameSuggest = AiFeatureToggle(
      name = "ai.file.name.suggest.enabled",
      description = "Suggest file name for scratches based on file content",
      defaultValue = { true },
    )

    val aiInspectionsDaemon = AiFeatureToggle(name = "air.inspection.daemon.enabled",
                                              description = "Enables AI-powered inspection daemon")
  }

  object Project {
    /**
     * Reuses the instances shared through AiFeatureCommon rather than creating new toggles, so
     * both references point to the same objects; all() relies on them being AiFeatureToggle
     * values.
     */
    internal val template = AiFeatureCommon.Project.template
    internal val dockerSuggest = AiFeatureCommon.Project.dockerSuggest
    /**
     * The description embeds a line break, so anything that renders it needs to handle multiline
     * text.
     */
    internal val infoCollection = AiFeatureToggle(name = "ai.workspace.info.collection.enabled",
                                                  description = "Enables background collection of workspace information by LLM.\nCollected information: name, description, architecture, toolchains, coding languages, last changed files by user.")

    /**
     * Delay before collection begins; with the default of 0 no wait is configured.
     */
    internal val infoCollectionDelaySec = SettingsKey(
      key = "ai.workspace.info.collection.start.delay.sec",
      defaultValue = 0,
      serializer = Int.Companion.serializer(),
      transient = false,
      locations = EnumSet.of(SettingsLocation.LOCAL)
    )

    /**
     * 1440 works out as 24 × 60 minutes between collection runs.
     */
    internal val infoCollectionPeriodMinutes = SettingsKey(
      key = "ai.workspace.info.collection.period.minutes",
      defaultValue = 1440, // One day
      serializer = Int.Companion.serializer(),
      transient = false,
      locations = EnumSet.of(SettingsLocation.LOCAL)
    )

    /**
     * Like the other SettingsKey entries here, it is typed with a kotlinx serializer that matches
     * its default, is marked non-transient and is limited to the single LOCAL location.
     */
    internal val infoCollectionRecentCommitsCount = SettingsKey(
      key = "ai.workspace.info.collection.commits.count",
      defaultValue = 10,
      serializer = Int.Companion.serializer(),
      transient = false,
      locations = EnumSet.of(SettingsLocation.LOCAL)
    )

    /**
     * String settings that supply the agent endpoint and its credential; neither is a toggle, so
     * all() does not return them.
     */
    object Debug {
      // The key name carries "staging" even though the property lives under Debug; code should
      // look it up by this property rather than by the literal key.
      val agentUrl =
        SettingsKey(
          key = "ai.project.agent.staging.url",
          defaultValue = "https://ai-agent.example/",
          serializer = String.serializer(),
          transient = false,
          locations = EnumSet.of(SettingsLocation.LOCAL)
        )

      val agentToken =
        SettingsKey(
          key = "ai.project.agent.staging.token",
          defaultValue = "",
          serializer = String.serializer(),
          transient = false,
          locations = EnumSet.of(SettingsLocation.LOCAL)
        )
    }
  }

  object Git {
    internal val runGitCommand = AiFeatureToggle(name = "ai.git.command.enabled",
                                                 description = "Enables git commands execution by AI chat")
  }

  /**
   * Holds most of the chat switches plus two tunables, the documentation source and the completion
   * suggestion limit.
   */
  object Chat {
    /**
     * AiFeatureCommon.airEnabled is read inside the lambda, so the value used is whatever the
     * lambda sees when it is invoked, not a copy captured when Chat is initialized.
     */
    internal val contextPanel = AiFeatureToggle(name = "ai.chat.context.enabled",
                                                description = "Enables context panel in AI chat",
                                                defaultValue = { AiFeatureCommon.airEnabled })

    internal val terminal = AiFeatureToggle(name = "ai.chat.terminal.enabled",
                                            description = "Enables terminal commands execution by AI chat",
                                            defaultValue = { false })

    internal val patcher = AiFeatureToggle(name = "ai.chat.patcher.enabled",
                                           description = "Enables code patches in AI chat")

    internal val commands = AiFeatureToggle(name = "ai.chat.commands.enabled",
                                            description = "Enables slash commands '/' in AI chat",
                                            defaultValue = { true })

    internal val tasks = AiFeatureToggle(name = "ai.chat.tasks.enabled",
                                         description = "Chat implementation through code engine tasks api",
                                         defaultValue = { false })

    internal val extendFromPlugins = AiFeatureToggle(name = "ai.chat.extend.from.plugins.enabled",
                                                     description = "Allows Chat to be extended by other plugins")

    internal val showFeedbackLink = AiFeatureToggle(
      name = "ai.chat.feedback.link",
      description = "Shows feedback button in AI chat",
      defaultValue = { false },
    )

    internal val showRegenerateButton = AiFeatureToggle(
      name = "ai.chat.show.regenerate.button",
      description = "Shows regenerate button in chat",
      defaultValue = { false },
    )

    /**
     * The default is the QaServiceSource.FleetAndKotlin value and the key uses QaServiceSource's
     * own serializer; stored values must decode with that serializer.
     */
    internal val qaSources = SettingsKey(key = "ai.documentationSources",
                                         defaultValue = QaServiceSource.FleetAndKotlin,
                                         serializer = QaServiceSource.serializer(),
                                         transient = false,
                                         locations = EnumSet.of(SettingsLocation.LOCAL))

    internal val actionButtonsInChat = AiFeatureToggle(name = "ai.chat.actionButtons.enabled",
                                                       description = "Allow fleet action buttons in AI chat",
                                                       defaultValue = { false })

    internal val modelSelection = AiFeatureToggle(name = "ai.chat.model.selection.enabled",
                                                  description = "Selects LLM model for chat")

    internal val allowNonProgrammingTopics = AiFeatureToggle(name = "ai.chat.non.programming.topics.enabled",
                                                             description = "Allow chat assistant to discuss non-programming topics",
                                                             defaultValue = { true })

    val aiChatInputCompletion = AiFeatureToggle(name = "ai.chat.input.completion.enabled",
                                                description = "Enables natural language completion in AI chat input")

    /**
     * Works together with aiChatInputCompletion; the default of 3 is the configured suggestion
     * limit.
     */
    val aiChatInputCompletionSuggestionLimit = SettingsKey(key = "ai.chat.input.completion.suggestion.limit",
                                                           defaultValue = 3,
                                                           serializer = Int.serializer(),
                                                           transient = false,
                                                           locations = EnumSet.of(SettingsLocation.LOCAL))

    internal val adaptToUserLevel = AiFeatureToggle(name = "ai.chat.adapt.to.user.level.enabled",
                                                    description = "Allow chat assistant to adapt to user experience level in software development")

    /**
     * Passes the name positionally rather than by label, unlike most toggles above.
     */
    internal val web = AiFeatureToggle("ai.chat.web.enabled",
                                       description = "Enables Web search in AI chat",
                                       defaultValue = { true })

    internal val semanticSearch = AiFeatureToggle("ai.chat.semantic.search.enabled",
      description = "Enables semantic search in AI chat (powered by EmbArk)",
      defaultValue = { true })
  }

  /**
   * Terminal-related switches, kept separate from Chat.terminal, which lives in the Chat group.
   */
  object Terminal {
    /**
     * Unlike the other toggles, this name reads as hiding something, so a true value means the
     * hint is disabled.
     */
    internal val disableAiHint = AiFeatureToggle(name = "terminal.hideAIHint",
                                                 description = "Disables AI hint in terminal",
                                                 defaultValue = { false })

    internal val shellScriptRunner = AiFeatureToggle(name = "ai.shell.script.runner.enabled",
                                                     description = "Enables AI shell script runner",
                                                     defaultValue = { true })
  }

  /**
   * Builds a new list on each call by referencing toggles from the Chat, Editor, Project, Terminal
   * and Git groups, which initializes each of those objects. The Chat entries come first, followed
   * by Editor, Project, Terminal and Git. SettingsKey entries are not AiFeatureToggle values, so
   * they are not returned; a new toggle shows up here only if it is added to this list.
   */
  fun all(): List<AiFeatureToggle> = listOf(
    Chat.terminal,
    Chat.tasks,
    Chat.patcher,
    Chat.commands,
    Chat.actionButtonsInChat,
    Chat.showFeedbackLink,
    Chat.showRegenerateButton,
    Chat.modelSelection,
    Chat.allowNonProgrammingTopics,
    Chat.aiChatInputCompletion,
    Chat.adaptToUserLevel,
    Chat.extendFromPlugins,
    Chat.web,
    Chat.semanticSearch,
    Editor.fileNameSuggest,
    Editor.aiInspectionsDaemon,
    Project.infoCollection,
    Project.template,
    Project.dockerSuggest,
    Terminal.disableAiHint,
    Terminal.shellScriptRunner,
    Git.runGitCommand,
  )
}

/*
 * Assembles a Markdown report of an AI chat tab, covering build, model, OS, feature toggles, tool
 * names, the system prompt and the whole conversation. buildChatDescription gathers these pieces
 * into a ChatDescription and derives tags from the conversation text. buildChatDescriptionString
 * renders an info section followed by a history section. appendUndercat wraps each section in a
 * collapsible block.
 */
package fleet.ai.frontend.feedback

import com.jetbrains.rhizomedb.entities
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatChunkedEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.chatSystemPrompt
import fleet.ai.frontend.api.internal.collectChatFunctions
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.ai.frontend.patcher.AiPatchEntity
import fleet.ai.frontend.settings.AiFeature
import fleet.common.ai.AiFeatureToggle
import fleet.frontend.FrontendEntity
import fleet.frontend.help.VersionsInfo
import fleet.util.Os

data class ChatDescription(
  val info: String,
  val systemPrompt: String,
  val conversation: String,
  val tags: List<String>,
)

/**
 * The short description is left empty here, and the tags are not written into the resulting
 * string.
 */
internal suspend fun buildChatDescriptionString(aiTab: AiAssistantTabEntity): String {
  val builder = StringBuilder()
  val description = buildChatDescription(aiTab)
  builder.appendUndercat("Info", description.info)
  builder.append('\n')
  builder.append(buildChatHistory(description.conversation, description.systemPrompt)).append('\n')
  return builder.toString()
}

/**
 * The tools are collected once and used both for the system prompt and for the tool list in the
 * info section.
 */
suspend fun buildChatDescription(aiTab: AiAssistantTabEntity, shortDescription: String = ""): ChatDescription {
  val tools = collectChatFunctions(aiTab, null)
  val systemPrompt = chatSystemPrompt(aiTab, tools)
  // Each message becomes a blank line, its raw content, a blank line and then any patch errors.
  // The messages are joined with newlines.
  val prevMessages = aiTab.chat.messages().joinToString("\n") {
    val builder = StringBuilder()
    builder.append('\n')
    builder.append(it.rawContent(true)).append('\n')
    builder.append('\n')
    if (it is ChatChunkedEntity) {
      appendPatchesInfo(builder, it)
    }
    builder.toString()
  }
  val additionalInfo = additionalInfo(aiTab, tools, shortDescription)
  val tags = getClassifyTags(prevMessages)
  return ChatDescription(additionalInfo, systemPrompt, prevMessages, tags)
}

private fun buildChatHistory(prevMessages: String, systemPrompt: String): String {
  val builder = StringBuilder()
  builder.appendUndercat("System message", systemPrompt)
  builder.append('\n')
  builder.appendUndercat("Conversation", prevMessages)
  return builder.toString()
}

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
private suspend fun additionalInfo(
  aiTab: AiAssistantTabEntity,
  tools: List<AiFunctionTool<*>>,
  shortDescription: String = ""
): String {
  val builder = StringBuilder()
  val versionsInfo = VersionsInfo()
  val fleetBuild = versionsInfo.fleetVersionOrRevision("git-", null)
  builder.append("**${FrontendEntity.single().productName}:** $fleetBuild").append('\n')
  builder.append("**Model:** ${actionModelId.id}").append('\n')
  builder.append("**Short description:** $shortDescription").append('\n')
  builder.append("**Chat type:** ${aiTab.chatType}").append('\n')
  builder.append("**Chat name:** ${aiTab.chat.name.value}").append('\n')
  builder.append("**OS:** ${Os.INSTANCE.name}").append('\n')
  builder.append('\n')
  builder.appendUndercat("Feature toggles", featureToggles())
  builder.appendUndercat("Tools", tools.sortedBy { it.name }.joinToString("\n") { it.name })
  return builder.toString()
}

/**
 * A tag is added only if its marker occurs in the text: the retrieval tool's name in uppercase for
 * "semantic-search", or "type=Patch" for "Composer". If neither marker occurs, the list is empty.
 */
private fun getClassifyTags(messages: String) = listOfNotNull(
  "semantic-search".takeIf { messages.contains(ChatContextRetrievalTool.name.uppercase()) },
  "Composer".takeIf { messages.contains("type=Patch") },
)

fun featureToggles(): String {
  fun AiFeatureToggle.string() = "`$key`\n$description"

  // Toggles are sorted by key and split into an enabled group and a disabled group. Each entry is
  // the key in backticks followed by its description.
  val enabled = AiFeature.all().sortedBy { it.key }.filter { it.isEnabled }
    .joinToString("\n\n") { it.string() }
  val disabled = AiFeature.all().sortedBy { it.key }.filter { !it.isEnabled }
    .joinToString("\n\n") { it.string() }
  return "**Enabled:**\n$enabled\n\n**Disabled:**\n$disabled"
}

/**
 * Emits a "## title" heading, then an HTML details block with a fixed summary. The content sits
 * raw inside the block, padded by blank lines.
 */
fun StringBuilder.appendUndercat(title: String, content: String) {
  append('\n')

  append("## $title").append('\n')

  append("<details>").append('\n')
  append('\n')
  append("<summary>Click to expand</summary>").append('\n')
  append('\n')

  append(content).append('\n')

  append('\n')
  append("</details>").append('\n')
  append('\n')
}

/**
 * Only entities that are also ChatComponentEntity are inspected. Non-blank errors of patches
 * linked to the same parent chat are appended one per line.
 */
private fun appendPatchesInfo(builder: StringBuilder, entity: ChatChunkedEntity) {
  (entity as? ChatComponentEntity)?.let { entity ->
    val patches = entities(AiPatchEntity.ParentChatAttr, entity.parentChat)
    for (patch in patches) {
      if (patch.error.isNotBlank()) {
        builder.append(patch.error).append('\n')
      }
    }
  }
}

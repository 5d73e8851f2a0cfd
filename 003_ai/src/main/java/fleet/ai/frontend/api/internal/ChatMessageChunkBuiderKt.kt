/*
 * Turns a chat message's raw new content into display chunks. The text is split into intermediate
 * chunks: markdown passes through, commit blocks become commit lists, patch blocks only set an
 * in-progress status, and other code blocks become snippet entities backed by a shared document.
 * For a snippet, the file address is resolved and, for deletions, the current file text is read.
 * Then one change block finds or creates the snippet entity, writes its document and repaints a
 * diff highlight in the current user's editor. The fresh chunk list is merged over the message's
 * previous chunks so that function chunks keep their positions.
 */
package fleet.ai.frontend.api.internal

import andel.editor.replaceAll
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.LLMGeneratedFileAddress
import fleet.ai.common.guessCompleteAddress
import fleet.ai.common.ext.createSnippet
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.editor.highlight
import fleet.ai.frontend.editor.highlighterEntity
import fleet.ai.frontend.patcher.CodeSnippetType
import fleet.ai.frontend.patcher.IntermediateChunk
import fleet.ai.frontend.patcher.asString
import fleet.ai.frontend.patcher.buildIntermediateChunks
import fleet.api.name
import fleet.common.document.editors
import fleet.frontend.document.mutate
import fleet.frontend.editor.createEditor
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.user.currentUser
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities

import elnovia.model.components.editor.editorScheme

import org.jetbrains.annotations.VisibleForTesting

suspend fun buildChunkedMessage(request: ChatMessageUpdateRequest): ChatMessageUpdate {
    val message = request.message
    val oldChunks = message.chunkedContent ?: emptyList()
    // Stays null unless a patch block appears; with several patch blocks the last assignment wins,
    // each with the same status.
    var meta: ChatMessageMeta? = null
    val intermediateChunks = buildIntermediateChunks(request.newContent)

    val result = mutableListOf<ChatMessageChunk>()
    for (chunk in intermediateChunks) {
        when (chunk) {
            is IntermediateChunk.MarkdownText -> result.add(ChatMessageChunk.Text.Markdown(chunk.content))
            is IntermediateChunk.CodeSnippet -> {
                // Patch blocks add no chunk, so they take no slot in the merge below.
                when (chunk.language) {
                    "commit" -> {
                        result.addAll(listOfNotNull(buildCommitChunk(chunk)))
                    }
                    "patch" ->
                        meta = ChatMessageMeta.InProgress("Generating patch".ellipsise(), shouldBlink = true)
                    else ->
                        result.addAll(listOfNotNull(buildCodeSnippet(chunk, message)))
                }
            }
        }
    }
    // Old non-function chunks are overwritten in order, function chunks stay where they were, and
    // any surplus new chunks are appended.
    return ChatMessageUpdate(
        upsertNewValues(oldChunks, result) { it !is ChatMessageChunk.Function },
        meta
    )
}

internal suspend fun buildCodeSnippet(
    chunk: IntermediateChunk.CodeSnippet,
    message: ChatMessageEntity
): ChatMessageChunk.CodeSnippet? {
    // The chunk stores the entity's durable id to point back at the snippet; a null snippet yields
    // no chunk.
    return createSnippet(
        chat = message.parentChat,
        chunk = chunk,
        message = message
    )?.let { snippet ->
        ChatMessageChunk.CodeSnippet(
            chatSnippetEntityUID = snippet.getRequired(Durable.Id),
            fileName = snippet.address?.name,
            fileAddress = snippet.address,
            snippetType = chunk.type,
            completed = chunk.completed,
        )
    }
}

private suspend fun createSnippet(chat: AiChatEntity, chunk: IntermediateChunk.CodeSnippet, message: ChatMessageEntity): AiChatSnippetEntity? {
    // Incomplete locations go through a best-effort guess, while parse errors and missing
    // locations give no address.
    val fileAddress = when (chunk.location) {
        is LLMGeneratedFileAddress.Complete -> chunk.location.fileAddress
        is LLMGeneratedFileAddress.Incomplete -> chunk.location.guessCompleteAddress()?.fileAddress
        is LLMGeneratedFileAddress.ParsingError -> null
        null -> null
    }

    // The file is read before the change block and only for deletions, so the snippet can show the
    // text being removed.
    val prevContent = if (chunk.type == CodeSnippetType.Deleted && fileAddress != null) {
        fileAddress.openTextDocument { document -> document.text.asString()}
    }
    else null
    return withEntities(chat, message) {
        change {
            val snippet = shared {
                buildOrGetSnippetEntity(chat, chunk, message)
            }

            var currentUserEditor = snippet.document.editors.firstOrNull { it.user == currentUser() }
            // An editor is created only for an existing document, so the highlight below has an
            // editor to attach to.
            if (snippet.document.exists() && currentUserEditor == null) {
                currentUserEditor = createEditor(snippet.document, emptyList())
            }
            snippet.document.mutate(this) {
                if (snippet.type == CodeSnippetType.Deleted) {
                    // Deleted text is filled in once: later updates find a non-empty document and
                    // leave it alone, and without a readable file the document stays empty.
                    if(snippet.document.text.charCount == 0 ) {
                        replaceAll(prevContent ?: "")
                    }
                }
                else {
                    // Every other type mirrors the chunk's latest content, which grows as the
                    // message streams in.
                    replaceAll(chunk.content)
                }
            }

            if (currentUserEditor != null) {
                val existingHighlighter = highlighterEntity(currentUserEditor)
                // Dropping the old highlighter first leaves one highlight per editor.
                if (existingHighlighter != null) {
                    existingHighlighter.delete()
                }
                // Covers the whole document; a 120-character text gives the range 0 to 120. Types
                // other than Deleted and New get no highlight.
                val range = TextRange(0, snippet.document.text.charCount)
                if (snippet.type == CodeSnippetType.Deleted) {
                    highlight(
                        currentUserEditor,
                        range,
                        editorScheme.diffDeleted
                    )
                }
                else if (snippet.type == CodeSnippetType.New) {
                    highlight(
                        currentUserEditor,
                        range,
                        editorScheme.diffAdded
                    )
                }
            }
            snippet
        }
    }
}

internal fun SharedChangeScope.buildOrGetSnippetEntity(chat: AiChatEntity, chunk: IntermediateChunk.CodeSnippet, message: ChatMessageEntity): AiChatSnippetEntity {
    val existingEntity =
        chat.snippets.find { it.identity == chunk.identity && it.chatMessage == message }
    if (existingEntity != null) {
        // A reused entity only has its completion flag and patch text refreshed; its address and
        // type stay as first created.
        existingEntity.fullyGenerated = chunk.completed
        existingEntity.patchText = Text.fromString(chunk.content)
        return existingEntity
    }

    val fileAddress = when (chunk.location) {
        is LLMGeneratedFileAddress.Complete -> chunk.location.fileAddress
        is LLMGeneratedFileAddress.Incomplete -> chunk.location.guessCompleteAddress()?.fileAddress
        is LLMGeneratedFileAddress.ParsingError -> null
        null -> null
    }
    // A new entity is attached to the chat through its snippets attribute, so the lookup above
    // finds it on the next update.
    return createSnippet(chunk.identity, message, chunk.language, "", chunk.completed, chunk.type, fileAddress).also {
        add(chat, AiChatEntity.SnippetsAttr, it)
    }
}

private fun buildCommitChunk(chunk: IntermediateChunk.CodeSnippet) : ChatMessageChunk {
    // When this yields null, the commit list cannot be tied to a worktree.
    val repositoryRoot = RepositoryEntity.singleOrNull()
    return if (repositoryRoot == null) {
        // Without a repository, the block is shown verbatim as a fenced code block.
        ChatMessageChunk.Text.Markdown("```\n${chunk.content}\n```")
    } else {
        val commits = chunk.content.split("\n")
            .mapNotNull {
                val commit = it.trim()
                // Only lines that are exactly 40 characters long after trimming are kept; shorter
                // or longer lines and blank lines are dropped silently.
                if (commit.length == 40) {
                    commit
                } else {
                    null
                }
            }

        ChatMessageChunk.Commits(commits, repositoryRoot.worktree)
    }
}

/**
 * Upserts new values from a list of new values in a list of old values based on a predicate.
 * It's expected that the predicate matches exactly the number of new elements in the list.
 */
@VisibleForTesting
fun <T> upsertNewValues(old: List<T>, new: List<T>, isNew: (T) -> Boolean): List<T> {
    // Working on a copy leaves the caller's list unchanged and keeps elements that fail the
    // predicate in their positions.
    val result = old.toMutableList()

    // replace old with new values if predicate matches
    var newIndex = 0
    for (i in old.indices) {
        if (isNew(old[i])) {
            // new must have at least as many elements as old has matches, or this index throws.
            // For example, old [A, F, B] and new [A2, B2, C2], with F failing the predicate, gives
            // [A2, F, B2, C2].
            result[i] = new[newIndex]
            newIndex++
        }
    }

    // add missing new values if any
    for(i in newIndex..new.lastIndex) { result.add(new[i]) }
    return result
}

/*
 * Builds and reads Markdown inline links whose destinations use custom schemes for files, folders,
 * codebases, git commits, branches, local changes, working scope and AI chats, and turns such
 * links into editor navigation. Every encoder funnels through one of two private
 * encodeToMarkdownImpl overloads, which produce "[text](destination)". decodeType maps a
 * destination back to a LinkType by its prefix. navigate hands ordinary URLs to the window manager
 * and launches performNavigation in the plugin scope for custom ones, which dispatches by prefix
 * to a navigateTo helper. parseCustomLinks scans text for custom links and reports their character
 * ranges.
 */
package fleet.ai.frontend.markdown

import fleet.ai.common.LinkType
import fleet.ai.common.completeOrNull
import fleet.ai.common.decodeFileAddress
import fleet.ai.common.encode
import fleet.ai.common.encodeFileAddress
import fleet.ai.common.fileAddressPath
import fleet.ai.common.parseUrlOrNull
import fleet.ai.common.urlParams
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.name
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.navigationLocation
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.git.frontend.GitChangesTabLocation
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.gitChangesTabViewTypeId
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.DurableRef
import fleet.kernel.plugins.PluginScope
import fleet.kernel.ref
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.aiChatViewType
import fleet.util.UID
import kotlinx.coroutines.launch
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * One inline link found by parseCustomLinks, which fills linkTitle with the same value as
 * linkText.
 */
data class InlineLinkInfo(
    val linkText: String,
    val linkDest: String,
    val linkTitle: String?,
) {
    companion object {
        /**
         * The text defaults to the address name, and the offset is passed to encodeFileAddress
         * together with a File link type.
         */
        fun encodeToMarkdown(
            address: FileAddress,
            name: String = address.name,
            offset: Long? = null
        ): String = encodeToMarkdownImpl(address, name, offset, linkType = LinkType.File(address))

        /**
         * SourcePosition uses its own offset and SourceRange uses the start of its range, ignoring
         * the offset argument. Directory is encoded through the address overload, so it also gets
         * a File link type rather than Folder. Any other Location yields null.
         */
        fun encodeToMarkdown(location: Location, offset: Long? = null): String? {
            return when (location) {
                is FileDescriptor.Address -> encodeToMarkdown(
                    address = location.fileAddress,
                    offset = offset
                )
                is SourcePosition -> encodeToMarkdown(
                    address = location.file,
                    offset = location.offset.toLong()
                )
                is SourceRange -> encodeToMarkdown(
                    location.file,
                    location.range.start
                )
                is Directory -> encodeToMarkdown(
                    address = location.fileAddress
                )
                else -> null
            }
        }

        /**
         * Each branch matches on the scheme prefix. File-based kinds need decodeFileAddress to
         * produce a complete address, otherwise the result is null. Commit also needs the "commit"
         * parameter, Branch needs both "refname" and "oid", Chat needs only "uid", and Changes and
         * WorkingScope need nothing beyond the prefix.
         */
        fun decodeType(link: String): LinkType? {
            return when {
                link.startsWith("fleet-codebase") -> {
                    decodeFileAddress(link).completeOrNull()?.fileAddress?.let { fileAddress ->
                        LinkType.Codebase(fileAddress)
                    }
                }
                link.startsWith("fleet-file") -> {
                    decodeFileAddress(link).completeOrNull()?.fileAddress?.let { fileAddress ->
                        LinkType.File(fileAddress)
                    }
                }
                link.startsWith("fleet-folder") -> {
                    decodeFileAddress(link).completeOrNull()?.fileAddress?.let { fileAddress ->
                        LinkType.Folder(fileAddress)
                    }
                }
                link.startsWith("fleet-commit") -> {
                    val fileAddress = decodeFileAddress(link).completeOrNull()?.fileAddress
                    val oid = link.urlParams()["commit"]
                    if (fileAddress != null && oid != null) {
                        LinkType.Commit(fileAddress, oid)
                    } else {
                        null
                    }
                }
                link.startsWith("fleet-changes") -> {
                    LinkType.Changes
                }
                link.startsWith("fleet-working-scope") -> {
                    LinkType.WorkingScope
                }
                link.startsWith("fleet-branch") -> {
                    val fileAddress = decodeFileAddress(link).completeOrNull()?.fileAddress
                    val refname = link.urlParams()["refname"]
                    val oid = link.urlParams()["oid"]
                    if (fileAddress != null && refname != null && oid != null) {
                        LinkType.Branch(fileAddress, refname, oid)
                    } else {
                        null
                    }
                }
                link.startsWith("fleet-chat") -> {
                    link.urlParams()["uid"]?.let {
                        LinkType.Chat(durableRef = DurableRef(UID.fromString(it)))
                    }
                }
                else -> null
            }
        }

        /**
         * The link text is the first 8 characters of the object id, while the link type keeps the
         * full id. For example, an oid of "3f2a9c1e7b44..." shows as "[3f2a9c1e](...)".
         */
        fun encodeToMarkdown(workTree: FileAddress, commit: Oid): String = encodeToMarkdownImpl(
            workTree, commit.oid.take(8), null, linkType = LinkType.Commit(
                workTree,
                commit.oid
            )
        )

        /**
         * The work tree is the address encoded into the destination, and the caller supplies the
         * visible name.
         */
        fun encodeLocalChanges(workTree: FileAddress, name: String): String =
            encodeToMarkdownImpl(workTree, name, null, LinkType.Changes)

        fun encodeWorkingScope(workTree: FileAddress, name: String): String =
            encodeToMarkdownImpl(workTree, name, null, LinkType.WorkingScope)

        /**
         * refname and oid go into the Branch link type, so decodeType can rebuild them later from
         * the "refname" and "oid" parameters.
         */
        fun encodeGitBranch(workTree: FileAddress, name: String, refname: String, oid: String): String =
            encodeToMarkdownImpl(workTree, name, null, LinkType.Branch(workTree, refname, oid))

        /**
         * A chat link carries no file address, so it uses the overload that encodes the LinkType
         * alone, keyed by the chat's durable reference.
         */
        fun encodeChat(aiChatEntity: AiChatEntity) =
            encodeToMarkdownImpl(
                linkText = aiChatEntity.name.value,
                linkType = LinkType.Chat(durableRef = aiChatEntity.ref()),
            )

        fun encodeFolder(fileAddress: FileAddress) =
            encodeToMarkdownImpl(
                fileAddress = fileAddress,
                name = fileAddress.name,
                offset = null,
                linkType = LinkType.Folder(fileAddress),
            )

        fun encodeCodebase(fileAddress: FileAddress) =
            encodeToMarkdownImpl(
                fileAddress = fileAddress,
                name = fileAddress.name,
                offset = null,
                linkType = LinkType.Codebase(address = fileAddress),
            )

        /**
         * Non-custom links open synchronously as URLs. Custom links are handled in a coroutine
         * launched in pluginScope, so this method returns before the navigation has happened.
         */
        fun navigate(link: String, pluginScope: PluginScope, windowEntity: WindowEntity, windowManager: WindowManager) {
            if (!isCustom(link)) {
                windowManager.openUrl(link)
                return
            }
            pluginScope.launch {
                performNavigation(link, windowEntity)
            }
        }

        internal suspend fun performNavigation(
            link: String,
            windowEntity: WindowEntity
        ) {
            // File and folder links share one handler. Links whose prefix matches none of these
            // branches, such as "fleet-codebase" and "fleet-working-scope", produce no navigation.
            if (link.startsWith("fleet-file") || link.startsWith("fleet-folder")) {
                navigateToFile(link, windowEntity)
            } else if (link.startsWith("fleet-commit")) {
                navigateToCommit(link, windowEntity)
            } else if (link.startsWith("fleet-changes")) {
                navigateToChanges(link, windowEntity)
            } else if (link.startsWith("fleet-branch")) {
                navigateToBranch(link, windowEntity)
            } else if (link.startsWith("fleet-chat")) {
                navigateToChat(link, windowEntity)
            }
        }

        /**
         * A missing or non-numeric "offset" parameter becomes null through toLongOrNull, so the
         * file opens without a caret position.
         */
        private suspend fun navigateToFile(link: String, windowEntity: WindowEntity) {
            val fileAddress = findFileAddress(link) ?: return
            val address = FileDescriptor.Address(fileAddress)
            val offset = link.urlParams()["offset"]?.toLongOrNull()
            navigateToFile(address, windowEntity, offset)
        }

        suspend fun navigateToFile(
            address: FileDescriptor.Address,
            windowEntity: WindowEntity,
            offset: Long? = null
        ) {
            // The file view opens adjacent to the current view in the given window.
            navigate(
                fileViewId,
                FileViewLocation(
                    location = address.navigationLocation(),
                    cursorInit = if (offset != null && offset > 0) {
                        listOf(NavigationCaretPosition.Offset(offset))
                    } else {
                        null
                    }
                ),
                opts = ShowOpts(adjacent = true, popView = false, windowEntity = windowEntity)
            )
        }

        /**
         * If the address cannot be resolved or the "commit" parameter is missing, this returns
         * without navigating. Otherwise the history tab highlights the commit, using its first 8
         * characters as the short hash.
         */
        private suspend fun navigateToCommit(link: String, windowEntity: WindowEntity) {
            val fileAddress = findFileAddress(link) ?: return
            val oid = link.urlParams()["commit"] ?: return
            navigate(
                gitHistoryTabTypeId,
                GitHistoryTabLocation.Repository(
                    workTree = fileAddress,
                    highlight = GitRef.Commit(target = Oid(oid), shortHash = oid.take(8)),
                ),
                opts = ShowOpts(focus = true, tearAway = true, windowEntity = windowEntity)
            )
        }

        /**
         * Only the work tree address is read from the link, and it opens the changes tab for that
         * repository.
         */
        private suspend fun navigateToChanges(link: String, windowEntity: WindowEntity) {
            val fileAddress = findFileAddress(link) ?: return
            navigate(
                gitChangesTabViewTypeId,
                GitChangesTabLocation.Repository(
                    workTree = fileAddress,
                ),
                opts = ShowOpts(focus = true, tearAway = true, windowEntity = windowEntity)
            )
        }

        /**
         * Only "refname" is read here. The history tab is opened on a symbolic ref with that name,
         * passing null as its second argument.
         */
        private suspend fun navigateToBranch(link: String, windowEntity: WindowEntity) {
            val fileAddress = findFileAddress(link) ?: return
            val refname = link.urlParams()["refname"] ?: return
            navigate(
                gitHistoryTabTypeId,
                GitHistoryTabLocation.Repository(
                    workTree = fileAddress,
                    ref = GitRef.Symbolic(refname, null),
                ),
                opts = ShowOpts(focus = true, tearAway = true, windowEntity = windowEntity)
            )
        }

        /**
         * The chat is looked up through its durable reference. If the uid is missing or
         * derefOrNull finds no entity, nothing happens.
         */
        private suspend fun navigateToChat(link: String, windowEntity: WindowEntity) {
            val uid = link.urlParams()["uid"] ?: return
            val aiChatEntity = DurableRef<AiChatEntity>(UID.fromString(uid)).derefOrNull() ?: return
            // The entity's uid and source are read inside this block to build the chat location.
            withEntities(aiChatEntity) {
                navigate(
                    aiChatViewType,
                    AiChatLocation(
                        chatId = aiChatEntity.uid,
                        source = aiChatEntity.source,
                        type = defaultChatType(),
                    ),
                    opts = ShowOpts(focus = true, tearAway = true, windowEntity = windowEntity)
                )
            }
        }

        /**
         * The destination comes from encodeFileAddress, and the name is inserted as the link text
         * unchanged.
         */
        private fun encodeToMarkdownImpl(
            fileAddress: FileAddress,
            name: String,
            offset: Long?,
            linkType: LinkType,
        ): String = "[$name](${encodeFileAddress(fileAddress, linkType, offset)})"

        /**
         * The destination is built from the link type alone, for links that have no file address.
         */
        private fun encodeToMarkdownImpl(linkText: String, linkType: LinkType): String {
            val encodedLink = encode(linkType)
            return "[$linkText]($encodedLink)"
        }

        /**
         * Checks whether the string starts with one of the custom schemes, so a custom scheme
         * appearing later in the string does not count.
         */
        fun isCustom(tag: String) = LinkType.CustomFileSchemes.any { codebaseLink ->
            tag.startsWith(codebaseLink)
        }

        /**
         * Unlike isCustom, this matches a custom scheme anywhere in the text, which makes it a
         * quick pre-check before parsing.
         */
        fun hasCustomLinks(text: String) =
            LinkType.CustomFileSchemes.any {
                text.contains(it)
            }

        /**
         * Returns null when the link has no "commit" parameter, and does not check the scheme.
         */
        fun decodeOid(encoded: String): Oid? {
            return encoded.urlParams()["commit"]?.let { Oid(it) }
        }

        // Falls back to a workspace file lookup by path when the link holds no complete address.
        private suspend fun findFileAddress(link: String): FileAddress? {
            // A complete decoded address is returned as is, so no workspace search is needed.
            decodeFileAddress(link).completeOrNull()?.fileAddress?.let { address ->
                return address
            }
            // Only the first match for the path is requested. It is cast to a file item to get its
            // address, and a null match gives null.
            return parseUrlOrNull(link)?.let { url ->
                url.fileAddressPath()?.let { path ->
                    (getWorkspaceFiles(path, 1).firstOrNull() as GotoFileItem.FileItem?)?.fileAddress
                }
            }
        }

        fun parseCustomLinks(content: String): List<Pair<LongRange, InlineLinkInfo>> {
            // Markdown inline links whose destination carries a scheme: [text](scheme://...)
            val pattern = """\[(.*?)\]\((.*?://.*?)\)""".toRegex()
            val result = mutableListOf<Pair<LongRange, InlineLinkInfo>>()

            pattern.findAll(content).forEach { matchResult ->
                val linkText = matchResult.groups[1]?.value ?: ""
                val linkDest = matchResult.groups[2]?.value ?: ""
                // Links with ordinary schemes such as https also match the pattern but are dropped
                // here.
                if (isCustom(linkDest)) {
                    val linkInfo = InlineLinkInfo(
                        linkText = linkText,
                        linkDest = linkDest,
                        linkTitle = linkText
                    )
                    // matchResult.range is inclusive at both ends, so the LongRange covers the "["
                    // through the closing ")".
                    val range = LongRange(matchResult.range.first.toLong(), matchResult.range.last.toLong())
                    result.add(Pair(range, linkInfo))
                }
            }

            return result
        }
    }
}

/*
 * Renders the chat card listing the files of an AI patch session, with buttons to accept or reject
 * all of them. aiChatPatchedFiles draws nothing without patches; otherwise it nests a header
 * showing the file count and a per-file list inside bordered panels, then adds a right-aligned
 * button row. The buttons launch patchAcceptAll or patchRejectAll in the plugin coroutine scope
 * and are disabled while a patch is being applied or the chat is in progress. Each list row shows
 * a state icon, the file name colored by its patch type, its root-relative path and its line
 * counts, and opens the file when clicked.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.ai.common.ext.ellipsise
import fleet.ai.common.relativeToRoot
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.patcher.AiPatchFileState
import fleet.ai.frontend.patcher.AiPatchFileType
import fleet.ai.frontend.patcher.AiPatchSessionEntity
import fleet.ai.frontend.patcher.isApplyingPatch
import fleet.ai.frontend.patcher.isFileDeleted
import fleet.ai.frontend.patcher.patchAcceptAll
import fleet.ai.frontend.patcher.patchRejectAll
import fleet.api.FileDescriptor
import fleet.api.name
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.acceptButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.LocalPluginScope

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext

@Composable
fun ColumnScope.aiChatPatchedFiles(
    patchSession: AiPatchSessionEntity?,
    isInProgress: Boolean,
) {
    // With no session or zero patches the whole card is skipped, so the header never has to show a
    // count of 0.
    if (patchSession == null || patchSession.patches.isEmpty()) {
        return
    }

    // Read once per composition and used twice: it disables both buttons and decides whether they
    // carry the tooltip.
    val applyingPatch = isApplyingPatch()
    // Both flags must be false to enable the buttons; for example, not applying but still in
    // progress gives disabled buttons without a tooltip.
    val buttonsEnabled = !applyingPatch && !isInProgress
    // Captured here because the onClick lambdas run outside composition, where the
    // CompositionLocal cannot be read.
    val pluginScope = LocalPluginScope.current
    // The outer frame has a 6dp rounded background and border, and its width is capped at
    // chatMaxWidth.
    Box(
        modifier = Modifier
            .padding(start = 12.dp, end = 12.dp, bottom = 8.dp)
            .background(
                color = theme[ThemeKeys.snippetBackgroundDefault],
                shape = RoundedCornerShape(6.dp),
            )
            .border(
                width = 1.dp,
                color = theme[ThemeKeys.snippetBorderDefault],
                shape = RoundedCornerShape(6.dp)
            )
            .width(chatMaxWidth)
    ) {
        Column(
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp, bottom = 6.dp, top = 4.dp)
                .fillMaxWidth()
        ) {
            // The header and list sit in their own panel with the content colors, so the buttons
            // below stay outside that panel.
            Column(
                modifier = Modifier
                    .background(
                        color = theme[ThemeKeys.snippetContentBackground],
                        shape = RoundedCornerShape(4.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = theme[ThemeKeys.snippetContentBorder],
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(bottom = 2.dp)
                    .fillMaxWidth()
            ) {
                Header(patchSession)
                FilesList(patchSession, isInProgress)
            }
            // Arrangement.End pushes the two buttons to the right edge of the card.
            Row(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                // The click only launches the coroutine and returns at once; the patch state it
                // changes is what later redraws this card.
                Button(
                    text = "Accept All",
                    style = acceptButtonStyle(),
                    onClick = {
                        pluginScope.launch {
                            patchAcceptAll(patchSession)
                        }
                    },
                    enabled = buttonsEnabled,
                    modifier = if (applyingPatch) {
                        // The tooltip appears only while a patch is applying; buttons disabled
                        // just because the chat is in progress show no tooltip.
                        Modifier.tooltip("Applying Changes".ellipsise())
                    } else {
                        Modifier
                    }
                )
                // Fixed 8dp gap between the Accept All and Reject All buttons.
                Spacer(modifier = Modifier.width(8.dp))
                Button(
                    text = "Reject All",
                    onClick = {
                        pluginScope.launch {
                            patchRejectAll(patchSession)
                        }
                    },
                    enabled = buttonsEnabled,
                    modifier = if (applyingPatch) {
                        Modifier.tooltip("Applying Changes".ellipsise())
                    } else {
                        Modifier
                    }
                )
            }
        }
    }
}

@Composable
private fun ElnoviaContext.Header(session: AiPatchSessionEntity) {
    val filesCount = session.patches.size
    // The singular form is used only for exactly one file; 3 patches give "3 FILES SUGGESTED", and
    // 0 cannot reach here because of the early return.
    val headerText = when (filesCount) {
        1 -> "1 FILE SUGGESTED"
        else -> "$filesCount FILES SUGGESTED"
    }
    Box(
        modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 6.dp, bottom = 6.dp),
    ) {
        UiText(
            text = headerText,
            color = theme[ThemeKeys.textSecondary],
            styleKey = TextStyleKeys.header5SemiBold
        )
    }
}

@Composable
private fun ElnoviaContext.FilesList(
    session: AiPatchSessionEntity,
    isInProgress: Boolean,
) {
    val pluginScope = LocalPluginScope.current
    // Looked up once during composition and then used later inside the click coroutine.
    val window = lastFocusedWindow()
    // One clickable row per patch entry, drawn in the session's list order.
    session.patches.forEach { file ->
        Row(
            modifier = hoverableModifier()
                .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp)
                .clickable {
                    // A deleted file has nothing to open.
                    if (!file.isFileDeleted) {
                        // Navigation runs in the plugin scope, so the click handler returns before
                        // the file opens.
                        pluginScope.launch {
                            InlineLinkInfo.navigateToFile(
                                FileDescriptor.Address(file.address),
                                window!!,
                                null,
                            )
                        }
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Picks the leading icon from the patch state; a file still in Initial state shows a
            // spinner instead of an icon.
            when (file.state) {
                AiPatchFileState.Patched -> {
                    Icon(IconKeys.dot)
                }

                AiPatchFileState.Accepted -> {
                    Icon(IconKeys.Ai.fileStatusAccepted)
                }

                AiPatchFileState.AcceptedPartially -> {
                    Icon(IconKeys.Ai.fileStatusPartiallyAccepted)
                }

                AiPatchFileState.Rejected -> {
                    Icon(IconKeys.Ai.fileStatusRejected)
                }

                AiPatchFileState.Error -> {
                    Icon(IconKeys.error)
                }

                AiPatchFileState.Initial -> {
                    ProgressSpinner(color = theme[ThemeKeys.textSecondary])
                }
            }
            // The file-type icon is derived from the address alone, whatever the patch state is.
            Icon(key = file.address.fileIcon())
            UiText(
                text = file.address.name,
                color = theme[file.fileType.filenameColor()],
                styleKey = TextStyleKeys.default
            )
            // The path segments are joined with "/", or left blank when relativeToRoot gives null.
            // Trim.Start keeps the end of a long path visible, and weight(1f) lets the path take
            // the remaining width, which pushes the counts to the row's end.
            UiText(
                text = file.address.relativeToRoot()?.joinToString("/") ?: "",
                color = theme[ThemeKeys.textSecondary],
                trim = Trim.Start,
                modifier = Modifier.weight(1f)
            )
            // Line counts are hidden until the file leaves the Initial state.
            if (file.state != AiPatchFileState.Initial) {
                // A zero count is left out; for example, 5 added and 0 deleted lines show only
                // "+5".
                if (file.addedLinesCount != 0) {
                    UiText(
                        text = "+${file.addedLinesCount}",
                        color = theme[ThemeKeys.textPositive],
                    )
                }
                if (file.deletedLinesCount != 0) {
                    UiText(
                        text = "-${file.deletedLinesCount}",
                        color = theme[ThemeKeys.textDangerous],
                    )
                }
            }
        }
    }
}

/**
 * Created files take the added color and Deleted files the deleted color; every other type falls
 * through to the modified color.
 */
private fun AiPatchFileType.filenameColor(): ThemeKey<Color> =
    when (this) {
        AiPatchFileType.Created -> ThemeKeys.gitDiffTextAdded
        AiPatchFileType.Deleted -> ThemeKeys.gitDiffTextDeleted
        else -> ThemeKeys.gitDiffTextModified
    }

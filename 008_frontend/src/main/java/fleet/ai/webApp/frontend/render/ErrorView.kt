/*
 * Renders the error screen of a web app preview: a markdown description whose numbered fix links
 * become clickable actions, or the raw error text when no description is shown. While the markdown
 * is rendered, each parsed node goes to createFixActionsForLinks, which uses fixInfo and
 * fixLinkRegex to pair an inline link with its numbered item in the description source. A clicked
 * fix sends that item's text and the entity's URL to requestChatToFix, and a separate button
 * reloads the page.
 */
package fleet.ai.webApp.frontend.render

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.ai.webApp.frontend.WebAppPreviewActions
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.ai.webApp.frontend.WebPageViewState
import fleet.ai.webApp.frontend.requestChatToFix
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.editorTextSpec
import fleet.frontend.LocalPluginScope

import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.text.selection.ElnoviaSelectionContainer

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode

/**
 * Lays out a column capped at 480dp wide and 220dp from the top. Description and error text share
 * one selectable, vertically scrolling area, and the reload button sits below that area.
 */
@Composable
fun ElnoviaContext.renderError(entity: WebAppPreviewEntity) {
    Column(
        modifier = Modifier
            .widthIn(max = 480.dp)
            .padding(start = 16.dp, top = 220.dp, end = 16.dp)
    ) {
        ElnoviaSelectionContainer {
            scroll(direction = ScrollDirection.VERTICAL) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    val pluginScope = LocalPluginScope.current
                    // The description replaces the error text only in the View state with
                    // non-blank text. In every other case the raw error is shown.
                    val showDescription =
                        entity.viewState == WebPageViewState.View && entity.description.isNotBlank()

                    // using AnimatedVisibility to fade-in description
                    AnimatedVisibility(
                        remember { MutableTransitionState(showDescription) }.apply {
                            // The state is remembered with its first value and only its target
                            // changes later. A description present at first composition appears at
                            // once, while one that arrives later fades in, and hiding it has no
                            // exit animation.
                            targetState = showDescription
                        },
                        enter = fadeIn(),
                        exit = ExitTransition.None,
                    ) {
                        // Every markdown node is offered to createFixActionsForLinks. Clicking a
                        // resulting span sends the fix text and the entity's URL to the chat.
                        val markdownText =
                            markdownToAnnotatedString(entity.description) { node ->
                                createFixActionsForLinks(
                                    node = node,
                                    content = entity.description,
                                    linkTextStyle = linkTextStyle(),
                                    onFixClick = { fix ->
                                        requestChatToFix(
                                            pluginScope,
                                            fix.fixText,
                                            entity.location.url
                                        )
                                    }
                                )
                            }

                        UiText(
                            markdownText,
                            textSpec = getTheme().textSpec(TextStyleKeys.defaultMultiline),
                            paragraphStyle = NoriaParagraphStyle.multiline
                        )
                    }

                    if (!showDescription) {
                        scroll(direction = ScrollDirection.HORIZONTAL) {
                            val errorMessage = entity.error
                            // The error uses the editor font at 80% of its size, inside a
                            // horizontal scroll for wide lines.
                            UiText(
                                errorMessage,
                                textSpec = editorTextSpec().let { it.copy(fontSpec = it.fontSpec.copy(size = it.fontSpec.size * 0.8f)) },
                                paragraphStyle = NoriaParagraphStyle.multiline
                            )
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))

        // The button needs both no job on the entity and a non-blank description. It uses the same
        // remembered transition, so it fades in but vanishes without animation.
        val showReload = entity.job == null && entity.description.isNotBlank()
        AnimatedVisibility(
            remember { MutableTransitionState(showReload) }.apply { targetState = showReload },
            enter = fadeIn(),
            exit = ExitTransition.None,
        ) {
            Button(
                style = aiButtonStyle(),
                text = "Reload Page",
                action = {
                    actionContext.performAction(WebAppPreviewActions.Load)
                }
            )
        }
    }
}

/**
 * Fix links take the theme's AI text color and are underlined only while hovered.
 */
internal fun ElnoviaContext.linkTextStyle(): TextLinkStyles {
    val theme = getTheme()
    return TextLinkStyles(
        style = SpanStyle(color = theme[ThemeKeys.textAi]),
        hoveredStyle = SpanStyle(textDecoration = TextDecoration.Underline),
    )
}

private val fixLinkRegex = Regex("(\\d+)\\.\\s(.*?)\\s\\[.*?\\]\\(fix:\\/\\/\\1\\)")

/**
 * Returns true after appending a clickable span for a recognised fix link. For any other node it
 * appends nothing and returns false.
 */
internal fun ThemedAnnotatedStringBuilder.createFixActionsForLinks(
    node: ASTNode,
    content: String,
    linkTextStyle: TextLinkStyles,
    onFixClick: (FixInfo) -> Unit,
): Boolean {
    // The whole content is searched for every node. The sequence is lazy, so the search stops at
    // the first item with the wanted number.
    val matches = fixLinkRegex.findAll(content)
    (node.fixInfo(content, matches) ?: return false).apply {
        builder.withLink(
            LinkAnnotation.Clickable(
                tag = linkDest, linkTextStyle, linkInteractionListener = {
                    onFixClick(this)
                }
            )
        ) {
            // Without a usable link title the span reads "Apply".
            builder.append(linkTitle ?: "Apply")
        }
        return true
    }
}

private fun ASTNode.fixInfo(
    content: String,
    matches: Sequence<MatchResult>
): FixInfo? {
    try {
        val linkNode = when {
            type == MarkdownElementTypes.INLINE_LINK -> this
            else -> null
        } ?: return null
        // Find link destination check if it's for fix.
        val linkDestinationNode = linkNode.children.firstOrNull { it.type == MarkdownElementTypes.LINK_DESTINATION }
            ?: return null
        // Node offsets index into content, so content must be the text the tree was parsed from.
        // Offsets beyond it throw and end in the catch below.
        val linkDest = content.subSequence(linkDestinationNode.startOffset, linkDestinationNode.endOffset)
            .toString()
        val linkTitleNode = linkNode.children.firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT }
        // LINK_TEXT includes its brackets, so "[Rename]" becomes "Rename" after the trim below.
        val linkTitle = linkTitleNode?.let { content.subSequence(it.startOffset, it.endOffset).toString() }
        val match = matches.firstOrNull { linkDest == "fix://${it.groupValues[1]}" }
            ?: return null
        // The title is dropped when empty, as with "[]", or when it equals "short action name" in
        // any letter case. The caller then falls back to "Apply".
        FixInfo(
            fixText = match.groupValues[2],
            linkDest = linkDest,
            linkTitle = linkTitle?.trim(']', '[')?.takeIf { it.isNotEmpty() && it.equals("short action name", true).not() },
        ).let { return it }
    } catch (e: IndexOutOfBoundsException) {
        // A bad offset is treated as "not a fix link" instead of propagating.
        return null
    }
}

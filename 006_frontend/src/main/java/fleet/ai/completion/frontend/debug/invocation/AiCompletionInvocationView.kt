/*
 * Builds a right-panel debug view that, for the focused editor, gathers the AI completion
 * providers applicable to the document's language and shows controls for them.
 * registerCompletionInvocationView creates the settings entity and declares the view type. Opening
 * the view builds its content with a renderer bound to the plugin scope. CompletionInvocationView
 * resolves the editor, filters and sorts providers, and renders a header column. It then collects
 * completion context at the primary caret and hands it to a scrolling area.
 * AiCompletionProviderControls stacks titled sections per provider, with Section handling spacing.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.ai.completion.frontend.collectContext
import fleet.common.document.getLanguageId
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.syntaxes
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.util.openmap.BoundedOpenMap
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

/**
 * Builds the completion invocation view for [viewType].
 */
suspend fun CoroutineScope.registerCompletionInvocationViewContent(viewType: ViewTypeBuilder<Unit>, pluginScope: PluginScope): View<Unit> {
  return viewType.View(build = CompletionInvocationViewRenderer(pluginScope))
}

val AiCompletionInvocationViewTypeId: ViewTypeId<Unit> = ViewTypeId("ai-completion-invocation")

internal val SPACE: Dp = 12.dp
private val MEDIUM: Dp = SPACE * 2
/**
 * MEDIUM is 24 dp, so LARGE is 24 * 16 / 9, about 42.67 dp, used above each provider block.
 */
internal val LARGE: Dp = MEDIUM * 16 / 9

fun ContributionScope.registerCompletionInvocationView(pluginScope: PluginScope) {
  // Creates the entity that holds the selected provider before the view type is declared.
  new(AiCompletionSettingsEntity)
  viewType(AiCompletionInvocationViewTypeId, Unit.serializer()) {
    displayName = "AI Completion Invocation"
    defaultPosition = ToolPosition.RightPanel
    defaultLocation(CompletionInvocationLocation)
    // coroutineScope suspends until any children launched while building the content finish, so
    // Open returns only after the view is built.
    Open { coroutineScope { registerCompletionInvocationViewContent(this@Open, pluginScope) } }
  }
}

@Composable
internal fun ElnoviaContext.CompletionInvocationView(pluginScope: PluginScope) {
  val currentEditor = memo(FocusedEditorLookup)

  // With no focused editor the view shows only this message and skips every provider lookup.
  if (currentEditor == null) {
    UiText("No editor is open")
    return
  }
  val languageId = memo { currentEditor.document.getLanguageId() }
  // Only providers applicable to the document's language are kept, sorted by name so the order is
  // stable; providers named "b" and "a" appear as "a", "b".
  val providers = memo {
    AiCompletionProviderEntity
      .all()
      .filter { provider ->
        provider.provider.applicableForLanguage(languageId)
      }
      .sortedBy { it.provider.name }
  }

  // An empty list ends rendering here, so the columns and context collection below never run.
  if (providers.isEmpty()) {
    UiText("No AI completion providers found for language ${languageId}")
    return
  }

  val plugin = LocalPluginScope.current

  Column(Modifier.padding(horizontal = MEDIUM).focusGroup()) {
    Column(Modifier.padding(vertical = MEDIUM)) {
      CompletionInvocationColumnContent(pluginScope, currentEditor, plugin, providers)(this)
    }

    val primaryOffset = currentEditor.multiCaret.primaryCaret.offset
    // Null when the document has no syntaxes or the first one has no AST ready yet; that null is
    // passed on to collectContext.
    val currentAst = currentEditor.document.syntaxes?.firstOrNull()?.actualAstIfReady
    val aiCompletionContextData = collectContext(currentEditor, primaryOffset, currentAst)

    HorizontalSeparator(Modifier.fillMaxWidth())
    scroll(ScrollDirection.VERTICAL) {
      CompletionInvocationScrollContent(providers, pluginScope, aiCompletionContextData)(this)
    }
  }
}

@Composable
internal fun ElnoviaContext.AiCompletionProviderControls(
  pluginScope: PluginScope,
  providerEntity: AiCompletionProviderEntity,
  data: BoundedOpenMap<AiCompletionData, Any>,
) {
  // Finds the settings entity whose unique CompletionProviderAttr points at this provider; the !!
  // throws if none exists, so settings must be created before these controls render.
  val settingsAtom =
    AiCompletionProviderSettingsEntity.CompletionProviderAttr.entity(providerEntity)!! as AiCompletionProviderSettingsEntity

  Spacer(Modifier.height(LARGE))

  Section(providerEntity.provider.name, SectionLevel.Large, isLast = false) {
    Section("Applicability", SectionLevel.Medium, isLast = false) {
      ProviderControlsSection(
        providerEntity,
        data,
        settingsAtom,
        pluginScope
      )
    }

    // The Context section appears only when context settings are present for this provider.
    if (settingsAtom.contextSettings != null) {
      Section("Context", SectionLevel.Medium, isLast = false) {
        ProviderSectionBlock(settingsAtom, pluginScope, providerEntity)(this)
      }
    }

    // Marked last, so no outer spacer follows the final section.
    Section("Mocking", SectionLevel.Medium, isLast = true) {
      MockCompletionSection(settingsAtom, pluginScope)(this)
    }
  }

}

@Composable
private fun ElnoviaContext.Section(
  name: String,
  level: SectionLevel,
  isLast: Boolean,
  body: @Composable ElnoviaContext.() -> Unit,
) {
  // Title, then inner spacing, then the body, then outer spacing only when more sections follow.
  UiText(name, style = level.textStyleKey)
  Spacer(Modifier.height(level.innerSpacer))
  body()
  if (!isLast) {
    Spacer(Modifier.height(level.outerSpacer))
  }
}

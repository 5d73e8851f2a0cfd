/*
 * Defines the editor action that starts AI code generation, and the routine it runs. The action's
 * dynamic block sets its name and decides whether to attach a callback, based on the last editor's
 * selection, whether the document is writable and whether the user is logged in. The callback
 * calls generateCodeActionRun, which fetches the cloud configuration in a saga and then either
 * shows an auth error or opens the prompt interline.
 */
package fleet.ai.frontend.actions

import andel.text.isNotEmpty

import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.ai.frontend.editor.togglePromptInterline
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction

fun generateCodeAction(pluginScope: PluginScope): Action = buildAction(AiActions.GenerateCode.trigger, AiActions.GenerateCode.altName) {
  val editorReq = required(FleetDataKeys.lastEditorEntity)
  val invokedFromMenuOpt = optional(CommonDataKeys.invokedFromMenu)
  dynamic {
    val editor = getValue(editorReq)
    val isInvokedFromMenu = getValue(invokedFromMenuOpt) != null
    // A non-empty selection that is short enough for the model turns generation into a rewrite
    val isRewrite = editor.multiCaret.primaryCaret.selection.let {
      it.isNotEmpty() && !it.isTooLongApprox(actionModelId)
    }
    if (isRewrite) {
      setName(AiActions.GenerateCode.name)
    }
    // A read-only document gets a suffixed name but returns before the callback is attached, so
    // the action cannot run.
    if (!editor.document.writable) {
      setName("$name (Read only)")
      return@dynamic
    }
    // When invoked from the menu without login, both the AI presentation and the callback are
    // skipped.
    if (isInvokedFromMenu && !aiIsLoggedIn()) {
      return@dynamic
    }
    aiActionPresentation()
    callback {
      generateCodeActionRun(pluginScope, editor)
    }
  }
}

fun generateCodeActionRun(pluginScope: PluginScope, editor: EditorEntity) {
  pluginScope.saga(editor) {
    when (val result = obtainGrazieCloudConfiguration()) {
      is Result.Error -> change {
        showAiAuthErrorDialog(result.error)
      }
      is Result.Ok<*> -> change {
        // The selection is read again at run time, so it may differ from what the presentation
        // saw. When it is null, no rewrite range or target offset is passed.
        val rewriteRange = editor.multiCaret.primaryCaret.selection
          .takeIf { it.isNotEmpty() && !it.isTooLongApprox(actionModelId) }
        togglePromptInterline(
          pluginScope,
          editor,
          selectionToRewrite = rewriteRange,
          overrideTargetOffset = rewriteRange?.end,
        )
      }
    }
  }
}

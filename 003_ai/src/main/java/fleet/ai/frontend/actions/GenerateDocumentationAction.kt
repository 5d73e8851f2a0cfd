package fleet.ai.frontend.actions

import elnovia.model.Action
import elnovia.model.buildAction
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.editor.AiUndoGroupKey
import fleet.ai.frontend.editor.findDeclarationUnderCaret
import fleet.ai.frontend.editor.findDocumentationCommentHandler
import fleet.ai.frontend.editor.findDocumentationCommentUnderCaret
import fleet.ai.frontend.editor.initRewriteDocumentation
import fleet.ai.frontend.editor.initWriteDocumentation
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.getLanguageId
import fleet.frontend.actions.FleetDataKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

/**
 * The action that writes the documentation of the declaration under the caret of the last editor,
 * or rewrites its documentation comment when it has one. It is offered where the language has
 * documentation comments and a declaration is under the caret, and runs only while signed in.
 */
fun generateDocumentationAction(pluginScope: PluginScope): Action =
  buildAction(AiActionIds.generateDocumentation, "Generate Documentation with AI") {
    val editorReq = required(FleetDataKeys.lastEditorEntity)
    dynamic {
      val editor = getValue(editorReq)
      val handler = editor.findDocumentationCommentHandler() ?: return@dynamic
      val declaration = editor.findDeclarationUnderCaret() ?: return@dynamic
      aiActionPresentation()
      if (!aiIsLoggedIn()) return@dynamic
      callback {
        pluginScope.changeAsync {
          val session = UID.random()
          val reporter = AiReports.GenerateDocumentation(editor.document.getLanguageId()?.name ?: "")
          val existing = editor.findDocumentationCommentUnderCaret(handler)
          if (existing != null) initRewriteDocumentation(editor, handler, declaration, existing, session, reporter, AiUndoGroupKey(session))
          else initWriteDocumentation(editor, handler, declaration, session, reporter, AiUndoGroupKey(session))
        }
      }
    }
  }

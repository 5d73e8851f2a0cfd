/*
 * Describes one AI generation request as one of two cases. Each case carries an indent, optional
 * existing text to rewrite, and a postProcessor that reshapes the streamed output Flow.
 */
package fleet.ai.frontend.editor

import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect

import kotlinx.coroutines.flow.Flow

sealed class AiGenerationParams {
  abstract val indent: String
  abstract val contentToRewrite: String?
  abstract val postProcessor: (Flow<String>) -> Flow<String>

  data class GenerateDocumentation(val declaration: NodeWithAspect<PresentableNodeAspect>,
                                   val docCommentHandler: DocumentationCommentHandler,
                                   override val indent: String,
                                   override val contentToRewrite: String? = null) : AiGenerationParams() {
    // Documentation output is reshaped by the doc comment handler.
    override val postProcessor: (Flow<String>) -> Flow<String> = { it.docCommentPostProcess(docCommentHandler) }
  }

  data class GenerateCode(val prompt: String, override val indent: String, override val contentToRewrite: String? = null, val isModifiable: Boolean = true) : AiGenerationParams() {
    /**
     * Generated code passes through unchanged.
     */
    override val postProcessor: (Flow<String>) -> Flow<String> = { p -> p }
  }
}

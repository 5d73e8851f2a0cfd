/*
 * Builds the chat prompts for generating code at the cursor and for rewriting a selected fragment.
 * Each function sets a fixed system message and a user message computed lazily from a token
 * counter and budget. The instruction text is written first and its token count is taken from the
 * budget. The caller's context callback receives what is left and is appended only when it returns
 * non-blank text.
 */
package fleet.ai.common.prompts

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.Prompt
import fleet.ai.common.TrimmingStrategy
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

/**
 * Passed to prompt as the purpose label for the generation prompt.
 */
private const val NAME_GENERATE_CODE = "generate code"
suspend fun generateCodePrompt(
  prompt: String,
  fileName: String?,
  langName: String?,
  context: suspend (TokenCounter, Int) -> String
): Prompt = prompt(actionModelId, NAME_GENERATE_CODE) {
  system("You are an expert AI programming assistant. You will help me with my tasks.")

  user { tokenCounter, budget ->
    val lang = langName ?: "any "
    // When present, the file-name sentence carries its own newline. When absent, the template line
    // stays blank after trimIndent.
    val fileToRefactorName = if (fileName != null) "This file is named `$fileName`.\n" else ""
    val instruction = """
      Respond with a code snippet that solves the task without any explanation and do not use back quotes.
      DO NOT WRAP code snippet in the markdown code fence.
      Write code using $lang programming language.
      DO NOT COPY the source code. If possible, continue implementation from the CONTEXT.
      $fileToRefactorName
      You MUST write code INSTEAD of <caret> marker (it's not part of real code, it's only pointer).
      Return only code without additional comments and do not use back quotes!
      Your task is:
      $prompt.
    """.trimIndent()

    // The context gets only the tokens the instruction leaves. For example, a budget of 1000 with
    // a 120-token instruction gives 880. The result is zero or negative if the instruction alone
    // exceeds the budget.
    val ctx = context(tokenCounter, budget - tokenCounter.count(instruction))
    // Whitespace-only context is dropped together with its CONTEXT header.
    val instructionCtx = instruction +
                         if (ctx.isNotBlank()) "\nHere's a CONTEXT declaration that surrounds the cursor:\n$ctx"
                         else ""
    // The second value is the character length of the final text, not a token count.
    TrimmingStrategy.TrimmingResult(instructionCtx, instructionCtx.length)
  }
}

private const val NAME_REWRITE_CODE = "rewrite code"
/**
 * Same flow as generateCodePrompt, but the instruction also embeds the original code fragment to
 * be replaced.
 */
suspend fun rewriteCodePrompt(
  prompt: String,
  fileName: String?,
  langName: String?,
  codeToRewrite: String,
  context: suspend (TokenCounter, Int) -> String
): Prompt = prompt(actionModelId, purpose = NAME_REWRITE_CODE) {
  system("You are an expert AI programming assistant. You will help me with my tasks.")

  user { tokenCounter, budget ->
    val lang = langName ?: "any "
    val fileToRefactorName = if (fileName != null) "This is a file named `$fileName`.\n" else ""
    val instruction = """
      Respond with a code snippet that solves the problem without any explanation and do not use back quotes.
      DO NOT WRAP code snippet in the markdown code fence.
      Rewrite the code fragment using $lang programming language.
      DO NOT COPY the source code, if possible, REUSE implementations from the CONTEXT.
      FOCUS ON the task.
      $fileToRefactorName
      The previous code, which you need to rewrite was located in place of <caret> mark:
      $codeToRewrite
      You MUST write code INSTEAD of <caret> marker.
      Your TASK for rewriting the code is:
      $prompt
    """.trimIndent()

    // codeToRewrite is inside the instruction, so a long fragment directly shrinks the context
    // budget.
    val ctx = context(tokenCounter, budget - tokenCounter.count(instruction))
    val instructionCtx = instruction +
                         if (ctx.isNotBlank()) {
                           "\nHere's a CONTEXT declaration that surrounds the cursor:\n$ctx"
                         }
                         else {
                           ""
                         }
    TrimmingStrategy.TrimmingResult(instructionCtx, instructionCtx.length)
  }
}

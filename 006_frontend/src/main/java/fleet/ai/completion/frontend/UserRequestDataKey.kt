/*
 * Typed key carrying user request report data in inline completion metadata.
 */
package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

internal object UserRequestDataKey : InlineCompletionMetaKey<AiCompletionReports.UserRequestData>

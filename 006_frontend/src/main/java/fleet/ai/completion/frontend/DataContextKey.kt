/*
 * Inline-completion metadata key whose value is a bounded map keyed by AiCompletionData.
 */
package fleet.ai.completion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey
import fleet.util.openmap.BoundedOpenMap

internal object DataContextKey : InlineCompletionMetaKey<BoundedOpenMap<AiCompletionData, Any>>

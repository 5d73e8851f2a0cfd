// Stand-in for the host's key of the data a contributor keeps with its suggestion (fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey).
package fleet.frontend.code.inlineCompletion

import fleet.util.openmap.Key

interface InlineCompletionMetaKey<T : Any> : Key<T, InlineCompletionContributor>

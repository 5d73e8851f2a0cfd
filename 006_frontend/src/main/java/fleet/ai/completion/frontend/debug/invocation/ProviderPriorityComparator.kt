/*
 * Orders two values by their provider priority using compareValues, and casts each argument to
 * AiCompletionProviderEntity.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.ai.completion.frontend.AiCompletionProviderEntity

class ProviderPriorityComparator<T> : Comparator<T> {
    /**
     * For priorities 1 and 3 the result is negative, so priority 1 sorts first.
     */
    override fun compare(a: T?, b: T?): Int =
        compareValues(
            (a as AiCompletionProviderEntity).provider.priority,
            (b as AiCompletionProviderEntity).provider.priority
        )
}

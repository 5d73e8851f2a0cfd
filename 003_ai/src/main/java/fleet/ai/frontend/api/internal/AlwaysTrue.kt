/*
 * Supplies a predicate that ignores all state and always answers true.
 */
package fleet.ai.frontend.api.internal

internal fun alwaysTrue(
): () -> Boolean = { true }

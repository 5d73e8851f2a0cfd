// Stand-in for the AI cloud client library: a cache of values found by suspending searches, shared by the context
// strategies that take it (the context engine that fills it is not rebuilt).
package ai.grazie.utils.cache

interface SuspendableCache<K, V>

// Stand-in for the AI code library's completion context collection: a strategy picks what context a completion
// request carries (the AI cloud service and its context engine are not rebuilt).
package ai.grazie.code.features.common.completion.context.strategy

interface ContextCollectionStrategy<Path>

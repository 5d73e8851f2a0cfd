// Stand-in for the AI code library's settings of its Directory completion context strategy (its defaults only).
package ai.grazie.code.features.common.completion.context.strategy

class DirectoryStrategyConfiguration

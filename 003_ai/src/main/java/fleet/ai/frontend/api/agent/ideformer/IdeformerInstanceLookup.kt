/*
 * Returns the only Ideformer instance entity, or null when there are none or several.
 */
package fleet.ai.frontend.api.agent.ideformer

internal fun findSingleIdeformerInstance(): IdeformerInstanceEntity? =
  IdeformerInstanceEntity.all().singleOrNull()

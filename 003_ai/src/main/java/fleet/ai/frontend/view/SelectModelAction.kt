/*
 * Passes the model's id to selectActionModel; no other part of the model is used.
 */
package fleet.ai.frontend.view

import fleet.ai.common.prompts.LLMModel
import fleet.ai.common.prompts.selectActionModel

suspend fun selectModelAction(model: LLMModel) {
  selectActionModel(model.id)
}

/*
 * Pairs the decline and confirm documentation actions with their action ids.
 */
package fleet.ai.frontend.editor

import elnovia.model.ActionId

internal enum class GenerateDocumentationActionIds(id:String) {
  Decline("generate-documentation/decline"),
  Confirm("generate-documentation/confirm"),
  ;
  val id = ActionId(id)
}

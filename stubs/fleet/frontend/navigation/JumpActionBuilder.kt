// Stand-in for the host's navigation: what declares the action that jumps to a view type's default location.
package fleet.frontend.navigation

import elnovia.model.ActionId

class JumpActionBuilder {
  var name: String = ""
  val triggers: MutableList<ActionId> = mutableListOf()
  val aliases: MutableList<String> = mutableListOf()

  fun trigger(id: ActionId) {
    triggers.add(id)
  }

  fun alias(alias: String) {
    aliases.add(alias)
  }

  /** The tags the goto panel groups the action by. */
  val tags: MutableList<String> = mutableListOf()

  fun tag(tag: String) {
    tags.add(tag)
  }
}

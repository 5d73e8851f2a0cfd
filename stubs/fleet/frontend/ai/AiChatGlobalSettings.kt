// Stand-in for the host's AI frontend: the settings of all AI chats (how a chat view is navigated to), kept while the program runs.
package fleet.frontend.ai

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.navigation.ViewNavigationPolicy

data class AiChatGlobalSettings(override val eid: EID) : Entity {
  val navigationPolicy: ViewNavigationPolicy by navigationPolicyAttr

  companion object : EntityType<AiChatGlobalSettings>(AiChatGlobalSettings::class, ::AiChatGlobalSettings) {
    val navigationPolicyAttr = requiredTransient<ViewNavigationPolicy>("navigationPolicy")
    /** Whether the chat's empty state has been introduced to the user (shown once). */
    val emptyStateIntroducedAttr = requiredTransient<Boolean>("emptyStateIntroduced", defaultValue = { false })
  }
}

/*
 * Holds fixed, serializable access type singletons, and each one reports a display name.
 */
package fleet.ai.frontend.api

import kotlinx.serialization.Serializable

object InternalAccessTypes {
  @Serializable
  data object Web : AccessType {
    override val name = "Web"
  }

  @Serializable
  data object Terminal : AccessType {
    override val name = "Terminal"
  }

  @Serializable
  data object Git : AccessType {
    override val name = "Git"
  }

  @Serializable
  data object NewWorkspace : AccessType {
    /**
     * Unlike its siblings, this name differs from the object's own name.
     */
    override val name: String = "Generate Project"
  }
}

package fleet.schema.common.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

/**
 * Holds a provider that maps a file address to its serial descriptor.
 */
data class DescriptorByFileEntity(override val eid: Int) : Entity {
  /**
   * Extension lambda: call it on a FileAddress to get its DescriptorHolder.
   */
  val provider: FileAddress.() -> DescriptorHolder? by Companion.provider

  companion object : EntityType<DescriptorByFileEntity>(DescriptorByFileEntity::class, ::DescriptorByFileEntity) {
    /**
     * Required, so every entity must be created with a provider lambda.
     */
    val provider = requiredTransient<FileAddress.() -> DescriptorHolder?>("provider")
  }
}

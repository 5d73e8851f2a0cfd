package fleet.plugins.runDestination.protocol

import fleet.api.ProjectRootId
import fleet.protocol.run.TaskDescriptor
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * The [RunDestinationContext] type represents the context of a run: either a location in a document
 * or a [TaskDescriptor] within a project.
 */
@Serializable
sealed interface RunDestinationContext {
  /**
   * Defaults to an empty map in both variants.
   */
  val meta: Map<String, String>

  /**
   * Without a SerialName, the qualified class name tags this variant when serialized, so renaming
   * or moving it changes the encoded form.
   */
  @Serializable
  data class DocumentLocation(
    val documentUid: @Serializable(with = UID.Serializer::class) UID,
    val offset: Long,
    override val meta: Map<String, String> = mapOf(),
  ) : RunDestinationContext {}

  @Serializable
  data class Descriptor(
    val taskDescriptor: TaskDescriptor,
    val projectId: ProjectRootId,
    override val meta: Map<String, String> = mapOf(),
  ) : RunDestinationContext {}
}

/*
 * Keeps an agreement document in the database along with a user id and a document name. The
 * companion declares three required attributes, and each instance property reads its value from
 * the attribute of the same name by delegation.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

internal data class AiProAgreementStateEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<AiProAgreementStateEntity>(AiProAgreementStateEntity::class, ::AiProAgreementStateEntity) {
    val userId = requiredValue("userId", String.serializer())

    val documentName = requiredValue("documentName", String.serializer())

    /**
     * The document is stored through its own serializer, so its content and version are persisted
     * together.
     */
    val document = requiredValue("document", AiProAgreementDocument.serializer())
  }

  val userId: String by AiProAgreementStateEntity.userId

  val documentName: String by AiProAgreementStateEntity.documentName

  val document: AiProAgreementDocument by AiProAgreementStateEntity.document
}

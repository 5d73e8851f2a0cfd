/*
 * Defines a database entity holding one AiAuthenticationError, used as the auth error dialog's
 * data and read through the error property.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.ai.frontend.api.cloud.AiAuthenticationError

data class AiAuthErrorEntity(override val eid: Int) : Entity {
    companion object : EntityType<AiAuthErrorEntity>(AiAuthErrorEntity::class, ::AiAuthErrorEntity) {
        val ErrorAttr = requiredTransient<AiAuthenticationError>("error")
    }

    val error: AiAuthenticationError by ErrorAttr
}

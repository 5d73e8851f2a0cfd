/*
 * Models a connection to a running IDEFormer instance as a rhizomedb entity identified by eid,
 * whose one attribute, the address, is declared required and transient.
 */
package fleet.ai.frontend.api.agent.ideformer

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Connection to running IDEFormer instance
 */
internal data class IdeformerInstanceEntity(override val eid: Int) : Entity {
    /**
     * Reads through the companion's attribute by delegation, so the data class itself holds only
     * its eid.
     */
    val address: IdeformerAddress by IdeformerInstanceEntity.address

    companion object : EntityType<IdeformerInstanceEntity>(
        IdeformerInstanceEntity::class,
        ::IdeformerInstanceEntity
    ) {
        /**
         * Address of running IDEFormer instance.
         */
        val address: Attributes<IdeformerInstanceEntity>.Required<IdeformerAddress> = requiredTransient("address")
    }
}

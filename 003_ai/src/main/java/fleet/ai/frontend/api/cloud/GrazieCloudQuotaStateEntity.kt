/*
 * Declares a database entity that pairs a user's current quota with a shared flow of Unit events,
 * owned by a user state entity. The owner reference is stored under the attribute name
 * "configuration" with RefFlags.CASCADE_DELETE_BY. The quota and the flow are required transient
 * attributes.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.quota.Quota
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds the current quota state of the user.
 */
data class GrazieCloudQuotaStateEntity(override val eid: EID) : Entity {
    val userState by GrazieCloudQuotaStateEntity.userState

    /**
     * Current quota of the user.
     */
    val quota by GrazieCloudQuotaStateEntity.quota

    /**
     * This shared Unit flow is required, so it must be supplied when the entity is created.
     */
    val updateRequests by GrazieCloudQuotaStateEntity.updateRequests

    /**
     * The companion is also the entity type, and the delegated properties above read its
     * attributes.
     */
    companion object : EntityType<GrazieCloudQuotaStateEntity>(GrazieCloudQuotaStateEntity::class,
                                                               ::GrazieCloudQuotaStateEntity) {
        /**
         * Owning user state.
         */
        val userState: Attributes<GrazieCloudQuotaStateEntity>.Required<GrazieCloudUserStateEntity> = requiredRef("configuration",
                                                                                     RefFlags.CASCADE_DELETE_BY)


        val quota = requiredTransient<Quota>("quota")


        val updateRequests = requiredTransient<MutableSharedFlow<Unit>>("updateRequests")

    }
}

/*
 * Mixin that adds an optional meta attribute to any entity that implements it. Implementers bind
 * meta to MetaAttr, as ChatMessageEntity does.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.ai.common.ChatMessageMeta

interface ChatMetaComponentEntity: Entity {
    companion object: Mixin<ChatMetaComponentEntity>(ChatMetaComponentEntity::class) {
        val MetaAttr: Optional<ChatMessageMeta> = optionalValue("meta", ChatMessageMeta.serializer())
    }

    var meta: ChatMessageMeta?
}

/*
 * Defines a durable database entity for a chat code snippet, identified by its eid. Each property
 * delegates to an attribute descriptor in the companion, so reads and writes go through that
 * entity's database attributes rather than through fields. Only identity and document are
 * required, and every other property may be null.
 */
package fleet.ai.frontend.api.internal

import andel.text.Text

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.patcher.CodeSnippetType
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class AiChatSnippetEntity(override val eid: Int) : Entity {
    var identity: Int by IdentityAttr
    var document: DocumentEntity by DocumentAttr
    var patchText: Text? by TextAttr
    var chatMessage: ChatComponentEntity? by ChatMessageAttr
    var fullyGenerated: Boolean? by FullyGeneratedAttr
    var type: CodeSnippetType? by TypeAttr
    var address: FileAddress? by AddressAttr
    var name: String? by NameAttr
    /**
     * Declared as val, so version cannot be assigned through this entity.
     */
    val version: Int? by PatcherVersionAttr

    /**
     * The constructor reference lets the entity type build an instance from an eid.
     */
    companion object : DurableEntityType<AiChatSnippetEntity>(AiChatSnippetEntity::class, 4, ::AiChatSnippetEntity) {
        val IdentityAttr = requiredValue("identity", Int.serializer(), Indexing.INDEXED)
        /**
         * Both references carry cascade flags, which tie this snippet's lifetime to its document
         * and its chat message.
         */
        val DocumentAttr: Required<DocumentEntity> = requiredRef("document", RefFlags.CASCADE_DELETE)
        val TextAttr = optionalValue("text", Text.serializer())
        val ChatMessageAttr: Optional<ChatComponentEntity> = optionalRef("chatMessage", RefFlags.CASCADE_DELETE_BY)
        val NameAttr = optionalValue("name", String.serializer())
        // Stored under the "completed" key
        val FullyGeneratedAttr = optionalValue("completed", Boolean.serializer())
        val TypeAttr = optionalValue("type", CodeSnippetType.serializer())
        val AddressAttr = optionalValue("address", FileAddress.serializer())
        val PatcherVersionAttr = optionalValue("patcherVersion", Int.serializer())
    }
}

// Stand-in for the host's kernel: the attributes every durable entity has (its UID, its storage).
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import fleet.util.UID

object Durable : Mixin<Entity>(Durable::class) {
  val id = requiredValue("id", UID.serializer(), Indexing.UNIQUE)
  @get:JvmName("getIdAlias")
  val Id get() = id
  val storageKeyAttr = optionalValue("storageKey", StorageKey.serializer())
  @get:JvmName("getStorageKeyAttrAlias")
  val StorageKeyAttr get() = storageKeyAttr
}

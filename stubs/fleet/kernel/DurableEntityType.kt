// Stand-in for the host's kernel: an entity type whose entities get a UID when created.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Mixin
import fleet.util.UID
import kotlin.reflect.KClass

open class DurableEntityType<E : Entity>(
  kClass: KClass<*>,
  schemaVersion: Int,
  entityConstructor: (EID) -> E,
  vararg mixins: Mixin<*>,
) : EntityType<E>(kClass, schemaVersion, entityConstructor, *mixins) {
  constructor(kClass: KClass<*>, entityConstructor: (EID) -> E, vararg mixins: Mixin<*>) : this(kClass, 0, entityConstructor, *mixins)

  /** The form with the mixins given as one array. */
  constructor(kClass: KClass<*>, entityConstructor: (EID) -> E, mixins: Array<out Any>) :
    this(kClass, 0, entityConstructor, *mixins.map { it as Mixin<*> }.toTypedArray())

  override fun initNew(changeScope: ChangeScope, eid: EID) = changeScope.setValue(eid, Durable.id, UID.random())
}

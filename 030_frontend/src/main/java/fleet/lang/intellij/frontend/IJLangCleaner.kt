package fleet.lang.intellij.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** The class loader of a plug-in whose IntelliJ language classes are let go once the plug-in, and so this entity, is gone. */
data class IJLangCleaner(override val eid: EID) : Entity {
  val loader: ClassLoader by loaderAttr

  companion object : EntityType<IJLangCleaner>(IJLangCleaner::class, ::IJLangCleaner) {
    val loaderAttr = requiredTransient<ClassLoader>("loader")
  }
}

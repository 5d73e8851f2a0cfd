/*
 * Represents a request to show the smart-mode dialog for one file. The file address is stored as a
 * serialized required attribute. The `CompletableDeferred` is a required transient attribute, and
 * whoever handles the request completes it with an `OpenSmartModeDialogResult`. Code holding the
 * entity can await that deferred to learn the user's choice.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress

import kotlinx.coroutines.CompletableDeferred

data class OpenSmartModeDialogEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by FileAddressAttr

  val deferred: CompletableDeferred<OpenSmartModeDialogResult> by DeferredAttr

  companion object : EntityType<OpenSmartModeDialogEntity>(OpenSmartModeDialogEntity::class, ::OpenSmartModeDialogEntity) {
    val FileAddressAttr: Attributes<OpenSmartModeDialogEntity>.Required<FileAddress> =
      requiredValue("fileAddress", FileAddress.serializer())
    val DeferredAttr: Attributes<OpenSmartModeDialogEntity>.Required<CompletableDeferred<OpenSmartModeDialogResult>> =
      requiredTransient("deferred")
  }
}

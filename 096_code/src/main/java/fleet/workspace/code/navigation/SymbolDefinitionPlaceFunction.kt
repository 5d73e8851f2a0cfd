/*
 * Wraps symbolDefinitionPlace as a two-argument function object taking a change scope and a symbol
 * definition.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.SymbolDefinition

private object SymbolDefinitionPlaceFunction : (ChangeScope, SymbolDefinition) -> PlaceEntity {
  override fun invoke(changeScope: ChangeScope, definition: SymbolDefinition): PlaceEntity {
    // The change scope is the receiver, so the place is produced within it.
    return changeScope.symbolDefinitionPlace(definition)
  }
}

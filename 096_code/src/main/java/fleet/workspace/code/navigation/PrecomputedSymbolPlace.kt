/*
 * Exposes the symbolDefinitionPlace extension as a function object from a change scope and a
 * definition to a place entity.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.places.PlaceEntity
import fleet.protocol.code.navigation.SymbolDefinition

private object PrecomputedSymbolPlace : (ChangeScope, SymbolDefinition) -> PlaceEntity {
  override fun invoke(collectPlaces: ChangeScope, definition: SymbolDefinition): PlaceEntity {
    // The scope argument becomes the receiver.
    return collectPlaces.symbolDefinitionPlace(definition)
  }
}

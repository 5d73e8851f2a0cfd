package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity
import fleet.common.places.createPlace
import fleet.protocol.code.navigation.SymbolDefinition

/** The place of a definition, its presentable text beside it. */
fun ChangeScope.symbolDefinitionPlace(definition: SymbolDefinition): PlaceEntity =
  createPlace(location = definition.location, secondaryText = definition.presentation?.presentableText)

// Stand-in for the host's entity database: finding shown views by their type, as entities are found by an attribute's value.
package com.jetbrains.rhizomedb

import fleet.frontend.navigation.ShownView
import fleet.frontend.navigation.ViewTypeEntity

fun entities(lookup: ShownView.ViewTypeLookup, type: ViewTypeEntity): List<ShownView<*>> = lookup.entities(type)

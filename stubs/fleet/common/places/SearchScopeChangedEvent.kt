// Stand-in for the host's places: the user chose another scope for the search of one place collection.
package fleet.common.places

import fleet.util.UID

data class SearchScopeChangedEvent(val scope: PlacesFindScope, val placeCollectionUid: UID)

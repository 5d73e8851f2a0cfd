package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

/**
 * The network dashboard takes no location, so its locations are Unit.
 */
val networkViewTypeId = ViewTypeId<Unit>("network")

package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

/**
 * The diff tab opens at a DiffLocation: its two sides.
 */
val diffTabTypeId = ViewTypeId<DiffLocation>("diff")

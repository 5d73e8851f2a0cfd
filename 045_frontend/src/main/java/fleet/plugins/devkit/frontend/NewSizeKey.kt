package fleet.plugins.devkit.frontend

import elnovia.model.UniqueDataKey
import elnovia.windowManagement.api.Size

/** The size that the ResizeWindow trigger resizes the window to. */
val NewSizeKey = UniqueDataKey<Size>("newSize")

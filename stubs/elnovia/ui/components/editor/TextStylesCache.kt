// Stand-in for the host UI toolkit's editor component: the text styles an editor made from its fonts (nothing is drawn here).
package elnovia.ui.components.editor

import fleet.compose.foundation.text.FontRasterizationSettings
import fleet.compose.foundation.text.FontResources

class TextStylesCache(val fontResources: FontResources, val fontRasterizationSettings: FontRasterizationSettings)

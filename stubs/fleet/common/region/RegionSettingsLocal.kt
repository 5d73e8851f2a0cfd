// Stand-in for the host's region settings: the region settings a view is laid out with (the frontend's).
package fleet.common.region

import androidx.compose.runtime.CompositionLocal

val regionSettings: CompositionLocal<RegionSettings> = CompositionLocal { RegionSettings.local }

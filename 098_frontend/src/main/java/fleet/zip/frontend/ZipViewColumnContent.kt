/*
 * Renders a zip file's listing in a column: a header row, a 4dp gap, then a speed-searchable list
 * with one cell per entry. Each cell shows a fixed-width box, the modification time and the name.
 * Scroll and list state are looked up by the zip file entity, and the list takes the given
 * FocusRequester.
 */
package fleet.zip.frontend

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.db.durableMutableState
import fleet.frontend.ui.db.durableState
import java.text.SimpleDateFormat
import java.util.Date
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal data class ZipViewColumnContent(
  private val zipFile: ZipFileEntity,
  private val zipEntries: RpcResult<List<ZipEntryData>, IOError>,
  private val focusRequester: FocusRequester,
) : Function1<ColumnScope, Unit> {
  override operator fun invoke(column: ColumnScope) {
    with(column) {
      Row { ZipRowContent() }
      Spacer(Modifier.height(4.dp))
      val zf = zipFile
      // Created once per invocation and shared by every cell lambda below; it uses the default
      // locale and time zone.
      val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
      val scrollState = durableMutableState(zf, "zip-view-scroll") { ScrollState.empty() }
      // Requires a successful result; any other RpcResult fails this cast with ClassCastException
      // before the list is built.
      val entries = (zipEntries as RpcResult.Success).value
      val listState = durableState(zf, "zip-view-list", ZipListStateInit)
      val listOptions = ListViewOptions(speedSearch = SpeedSearchOptions.Default(), itemSpacing = defaultListItemSpacing())
      // Entries are keyed by ZipEntryName, and each cell receives the current speed-search matcher
      // through opts.
      val listModel = listModel(
        entries,
        keySelector = ZipEntryName,
        state = listState,
        opts = listOptions,
        listItemType = ZipEntryNameText,
      ) { entry, opts ->
        defaultListCell(opts, ZipItemCellColors, defaultConstrainingListCellModifier) { colors ->
          withModifier(Modifier.width(80.dp)) {
            ZipEntryBox(entry, colors)(this)
          }
          Spacer(Modifier.width(16.dp))
          withModifier(Modifier.width(144.dp)) {
            // modificationTime is read as epoch milliseconds, so 0 prints as 1970-01-01 00:00:00
            // when the default zone is UTC.
            UiText(df.format(Date(entry.modificationTime)))
          }
          // Characters matched by speed search are built into the string through opts.matcher, and
          // Trim.Middle shortens long names from the middle.
          UiText(
            buildStringWithMatcher(entry.name, opts.matcher, color = colors.text),
            style = TextStyleKeys.default,
            trim = Trim.Middle,
          )
        }
      }
      // Attaching focusRequester here lets whoever holds that requester move keyboard focus onto
      // the list.
      listView(
        listModel = listModel,
        modifier = Modifier.focusRequester(focusRequester),
        scrollState = scrollState,
        autoscrollTop = true,
      )
    }
  }

}

/*
 * Formats epoch-millisecond timestamps as short English dates and registers how chat-reference
 * context entries are shown and opened. The renderer labels an entry with its chat's name and a
 * chat icon. The navigator turns the same entry into a location in the AI chat view, built from
 * the chat's uid and source and the default chat type.
 */
package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.aiChatViewType
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char

/**
 * Converts in the system's current time zone, so one timestamp can fall on a different calendar
 * day on another machine.
 */
internal fun Long.toDateString(): String {
  val instant = Instant.fromEpochMilliseconds(this)
  val dateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

  // Pattern: abbreviated English month name, a space, the day of month zero-padded to two digits
  // (such as 05), a comma and space, then the year.
  val formatter = LocalDate.Format {
    monthName(MonthNames.ENGLISH_ABBREVIATED)
    char(' ')
    dayOfMonth(Padding.ZERO)
    chars(", ")
    year()
  }

  return formatter.format(dateTime.date)
}

fun ContributionScope.chatEntryRenderer() = contextEntryRenderer(AiChatRefContextEntryEntity) { entry ->
  AiContextEntry(
    name = entry.chat.name.value,
    iconKey = IconKeys.Air.chat
  )
}

fun ContributionScope.chatEntryNavigator() = contextEntryNavigator(AiChatRefContextEntryEntity) { entry ->
  ViewLocation(aiChatViewType, AiChatLocation(entry.chat.uid, entry.chat.source, type=defaultChatType()))
}

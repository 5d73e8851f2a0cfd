package fleet.plugins.devkit.frontend

import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.char

/** Fairly standard format for current date that looks good in filenames. */
val currentDateFormat = DateTimeComponents.Format {
  // Dashes replace colons and spaces so the formatted time is valid in filenames on every
  // platform.
  year()
  char('-')
  monthNumber()
  char('-')
  dayOfMonth()
  char('-')
  hour()
  char('-')
  minute()
}

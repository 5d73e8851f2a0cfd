package fleet.common.code.formatter

/**
 * The formatter's settings keys; platforms add theirs as extensions.
 */
object FormatterSettingsKeys

package fleet.ai.frontend.functions.context

private const val MAX_MATCHES = 50


// Also restricting the length of each line

private const val MAX_LINE_LENGTH = 100


// Flag defaults

private const val REGEX_ARG_DEFAULT = false

/**
 * With these defaults, a query is literal text, case-insensitive, and may match inside words.
 */
private const val CASE_SENSITIVE_ARG_DEFAULT = false

private const val WHOLE_WORDS_ARG_DEFAULT = false

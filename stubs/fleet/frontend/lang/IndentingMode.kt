// Stand-in for the host's language support (fleet.frontend.lang.IndentingMode): whether a new line is indented or an existing one re-indented.
package fleet.frontend.lang

enum class IndentingMode { ADJUST_ON_ENTER, ADJUST_EXISTING_LINE }

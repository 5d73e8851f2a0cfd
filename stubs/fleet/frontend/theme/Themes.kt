// Stand-in for the host's themes: the theme id that follows the operating system's light or dark mode.
package fleet.frontend.theme

val SYNC_WITH_OS: ThemeId = ThemeId("sync-with-os")

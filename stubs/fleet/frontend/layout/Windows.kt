// Stand-in for the host's frontend layout: the window that had the focus last (the stand-in's newest one).
package fleet.frontend.layout

fun lastFocusedWindow(): WindowEntity? = WindowEntity.all().lastOrNull()

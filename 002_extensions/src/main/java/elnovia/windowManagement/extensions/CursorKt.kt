/*
 * Adds named cursor constants to Cursor's companion, so callers can write Cursor.Hand instead of
 * building a Cursor from a name string. Each constant is a read-only extension property whose
 * getter constructs a new Cursor from a fixed name on every read. Two reads of the same property
 * therefore give two separate objects, and whether they compare equal depends on Cursor's own
 * equality. No platform cursor is looked up in this code: each value carries only its name.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Cursor

val Cursor.Companion.Default: Cursor get() = Cursor("Default")

val Cursor.Companion.Crosshair: Cursor get() = Cursor("Crosshair")

val Cursor.Companion.Hand: Cursor get() = Cursor("Hand")

val Cursor.Companion.Move: Cursor get() = Cursor("Move")

val Cursor.Companion.Text: Cursor get() = Cursor("Text")

val Cursor.Companion.Wait: Cursor get() = Cursor("Wait")

val Cursor.Companion.Help: Cursor get() = Cursor("Help")

val Cursor.Companion.Progress: Cursor get() = Cursor("Progress")

val Cursor.Companion.NotAllowed: Cursor get() = Cursor("NotAllowed")

val Cursor.Companion.ContextMenu: Cursor get() = Cursor("ContextMenu")

val Cursor.Companion.Cell: Cursor get() = Cursor("Cell")

val Cursor.Companion.VerticalText: Cursor get() = Cursor("VerticalText")

val Cursor.Companion.Alias: Cursor get() = Cursor("Alias")

val Cursor.Companion.Copy: Cursor get() = Cursor("Copy")

val Cursor.Companion.NoDrop: Cursor get() = Cursor("NoDrop")

val Cursor.Companion.Grab: Cursor get() = Cursor("Grab")

val Cursor.Companion.Grabbing: Cursor get() = Cursor("Grabbing")

val Cursor.Companion.AllScroll: Cursor get() = Cursor("AllScroll")

val Cursor.Companion.ZoomIn: Cursor get() = Cursor("ZoomIn")

val Cursor.Companion.ZoomOut: Cursor get() = Cursor("ZoomOut")

/**
 * The resize names come in three groups: single directions, two-way names formed by joining two
 * directions, and then the column and row variants.
 */
val Cursor.Companion.EResize: Cursor get() = Cursor("EResize")

val Cursor.Companion.NResize: Cursor get() = Cursor("NResize")

val Cursor.Companion.NeResize: Cursor get() = Cursor("NeResize")

val Cursor.Companion.NwResize: Cursor get() = Cursor("NwResize")

val Cursor.Companion.SResize: Cursor get() = Cursor("SResize")

val Cursor.Companion.SeResize: Cursor get() = Cursor("SeResize")

val Cursor.Companion.SwResize: Cursor get() = Cursor("SwResize")

val Cursor.Companion.WResize: Cursor get() = Cursor("WResize")

val Cursor.Companion.EwResize: Cursor get() = Cursor("EwResize")

val Cursor.Companion.NsResize: Cursor get() = Cursor("NsResize")

val Cursor.Companion.NeswResize: Cursor get() = Cursor("NeswResize")

val Cursor.Companion.NwseResize: Cursor get() = Cursor("NwseResize")

val Cursor.Companion.ColResize: Cursor get() = Cursor("ColResize")

val Cursor.Companion.RowResize: Cursor get() = Cursor("RowResize")

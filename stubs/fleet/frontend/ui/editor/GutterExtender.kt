// Stand-in for the host editor UI: what a plug-in adds to an editor's gutter (e.g. the git change markers).
package fleet.frontend.ui.editor

interface GutterExtender

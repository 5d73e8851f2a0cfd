// Stand-in for the host's keymap: the keymaps the user may pick, each its id and its name.
package fleet.frontend.keymap

fun allKeymapsWithPresentableNames(): List<Pair<String, String>> = KeymapEntity.all().map { it.keymapId to it.presentableName }

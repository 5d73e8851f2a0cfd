// Stand-in for the host UI toolkit's layout: the key of a host that overlays (popups, hints) are laid over.
package elnovia.ui.layout

interface OverlayHostKey

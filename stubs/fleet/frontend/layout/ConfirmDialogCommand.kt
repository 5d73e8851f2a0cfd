// Stand-in for the host's frontend layout: what a dialog does once confirmed.
package fleet.frontend.layout

enum class ConfirmDialogCommand { CLOSE, KEEP, KEEP_OPEN }

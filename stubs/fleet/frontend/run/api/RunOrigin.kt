// Stand-in for the host's frontend run API: where a person started a run from.
package fleet.frontend.run.api

enum class RunOrigin { GOTO_RUN, RUN_WIDGET, GUTTER }

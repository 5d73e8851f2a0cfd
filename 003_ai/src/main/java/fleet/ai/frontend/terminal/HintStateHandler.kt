/*
 * Shows, moves and removes two AI hint overlays in a terminal tab as its shell execution units
 * change. When the three flags allow hints, invoke collects the tab's execution-unit flow and, in
 * one change per emission, puts the general hint at an empty prompt, or a fix hint there when the
 * previous command exited non-zero. Otherwise it deletes both overlay kinds of the tab at once.
 * The two BooleanRef flags are shared with the caller; a hint's flag is set when that hint is
 * deleted, and the hint is never created again once its flag is true.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.frontend.run.impl.pty.view.PtyOverlayEntity
import fleet.frontend.run.impl.pty.view.PtyTextOverlayEntity
import fleet.frontend.run.impl.terminal.TerminalContext
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import fleet.frontend.run.impl.terminal.blocks.captureExecutionUnitsFlow
import fleet.kernel.change
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest

/**
 * The refs are only ever set to true here, never reset, so their lifetime decides how long a
 * removed hint stays gone.
 */
internal class HintStateHandler(
  private val context: TerminalContext,
  private val tabEntity: TerminalTabEntity,
  private val hintShown: Ref.BooleanRef,
  private val fixHintShown: Ref.BooleanRef,
) {
  /**
   * Handles the state of AI-related hints based on context conditions.
   */
  suspend operator fun invoke(conditionTriple: Triple<Boolean, Boolean, Boolean>) {
    // Order of the triple matters: logged-in flag, other-AI-input flag, hide flag.
    val (isLogged, otherAIInputExists, hideAiHint) = conditionTriple

    if (!hideAiHint && isLogged && !otherAIInputExists) {
      // Set up hint tracking logic only when needed
      (context.tabEntity as PtyOutputSubscriberEntity)
        .captureExecutionUnitsFlow(tabEntity.ptyOutputEntity.ptyOutput)
        .collectLatest { units ->
          val latest = units.firstOrNull()
          // collectLatest drops work on an older list when a newer one arrives, so invoke suspends
          // while the flow runs; the first unit is treated as the latest one.
          val state = latest?.state
          val hintOffset = latest?.commandOffset?.toLong()

          // Lookup, create and offset update run in one change, so the overlay set per tab stays
          // consistent.
          change {
            // Only an empty shell prompt with a known offset keeps the general hint; any other
            // state falls to the branch that deletes it.
            if (!hintShown.element && hintOffset != null && state is ExecutionUnitState.ShellInput &&
                latest?.command?.isEmpty() == true) {

              // Update or create hint; more than one existing hint overlay is an error
              val currentHint = entities(PtyOverlayEntity.outputHolderAttr, tabEntity)
                .filterIsInstance<AIHintOverlayEntity>()
                .also { require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" } }
                .singleOrNull()
                ?: new(AIHintOverlayEntity) {
                  it[PtyOverlayEntity.outputHolderAttr] = tabEntity
                  it[PtyTextOverlayEntity.offsetAttr] = hintOffset
                  it[PtyTextOverlayEntity.grabFocusAttr] = false
                }
              set(currentHint, PtyTextOverlayEntity.offsetAttr, hintOffset)
            }
            else {
              // conditions not met, delete any existing hint
              entities(PtyOverlayEntity.outputHolderAttr, tabEntity)
                .filterIsInstance<AIHintOverlayEntity>()
                .also { require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" } }
                .singleOrNull()
                ?.let {
                  delete(it)
                  // Marking it shown on deletion makes every later emission skip the hint branch.
                  hintShown.element = true
                }

              val prevUnit = units.toList().getOrNull(1)
              // Exit code 1 is kept and counts as failed; exit 0, a missing second unit or any
              // unfinished state gives null.
              val prevResultExitCode = (prevUnit?.state as? ExecutionUnitState.ExecutionFinished?)?.exitCode?.takeIf { it != 0 }
              val previousCommandExistsAndFailed = prevResultExitCode != null

              // Reached only when the general hint was not placed, so both hints are never placed
              // in one emission.
              if (
                !fixHintShown.element &&
                hintOffset != null && state is ExecutionUnitState.ShellInput &&
                latest?.command?.isEmpty() == true &&
                previousCommandExistsAndFailed
              ) {
                val currentFixHint = entities(PtyOverlayEntity.outputHolderAttr, tabEntity)
                  .filterIsInstance<FixCommandHintOverlayEntity>()
                  .also { require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" } }
                  .singleOrNull()
                  ?: new(FixCommandHintOverlayEntity) {
                    it[PtyOverlayEntity.outputHolderAttr] = tabEntity
                    it[PtyTextOverlayEntity.offsetAttr] = hintOffset
                    it[PtyTextOverlayEntity.grabFocusAttr] = false
                  }
                set(currentFixHint, PtyTextOverlayEntity.offsetAttr, hintOffset)
              }
              else {
                // conditions not met, delete any existing fixHint
                entities(PtyOverlayEntity.outputHolderAttr, tabEntity)
                  .filterIsInstance<FixCommandHintOverlayEntity>()
                  .also { require(it.size <= 1) { "Collection contains more than one matching element: ${it[0]}, ${it[1]}" } }
                  .singleOrNull()
                  ?.let {
                    delete(it)
                    fixHintShown.element = true
                  }
              }
            }
          }
        }
    }
    else {
      // hints are not allowed, remove any hint overlays of this tab
      change {
        // Removal here does not touch hintShown or fixHintShown.
        entities(PtyOverlayEntity.outputHolderAttr, tabEntity)
          .filter { it is AIHintOverlayEntity || it is FixCommandHintOverlayEntity }
          .forEach { delete(it) }
      }
    }
  }
}

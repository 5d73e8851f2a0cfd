/*
 * Send or stop mode of the send button, each animated or idle.
 */
package fleet.ai.frontend.view

enum class SendButtonState {
  SendAnimated,
  SendIdle,
  StopAnimated,
  StopIdle,
}

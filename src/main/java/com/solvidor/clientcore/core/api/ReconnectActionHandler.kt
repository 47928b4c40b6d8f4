/*
 * Completion for a call reconnection attempt. A String result dispatches CallReconnectSuccess. Any
 * other result either schedules another CallReconnectionRetry through TimeoutAction or dispatches
 * CallReconnectFailure.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.CSError
import com.solvidor.clientcore.core.actions.CallReconnectionRetry
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CallConnectivityState
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

internal class ReconnectActionHandler(
  private val store: Store,
  private val updatedCall: Call
) : (Any?) -> Unit {

  override fun invoke(result: Any?) {
      if (result is String) {
          store.dispatch(Action(CallReconnectSuccess(updatedCall.id)))
          return
      }
      // The retry count comes from the Call given at construction. If that call is not
      // Reconnecting, nothing is dispatched at all.
      val retryCount = (updatedCall.callConnectivityState as? CallConnectivityState.Reconnecting)?.retryCount ?: return
      val error = result as? CSError
      // Example: retryCount 2 with a non-CSError result schedules a retry with 3000. A retryCount
      // of 5, or any CSError, ends in failure.
      if (retryCount != 5 && error == null) {
          store.dispatch(Action(TimeoutAction(
              CallReconnectionRetry(updatedCall.id),
              3000
          )))
      } else {
          store.dispatch(Action(CallReconnectFailure(updatedCall.id)))
      }
  }
}

/*
 * Polls an emergency call's server state in a loop driven by store actions. StartPolling
 * dispatches a poll request for its path, and each response reaches handlePollingResponse through
 * the request's meta callback. That handler dispatches one of three things:
 * EmergencyCallRemoteDisconnected if a DISCONNECTED event came back, ExecutePoll to poll again, or
 * a TimeoutAction that schedules ExecutePoll after 1000 ms. ExecutePoll reads the call's polling
 * state from EmergencyCallReducer and requests again only while that state is PollingState.Active.
 * Every action, handled or not, is then passed to next.
 */
package com.solvidor.client.emergency.middlewares

import com.solvidor.client.emergency.actions.EmergencyCallCleanup
import com.solvidor.client.emergency.actions.EmergencyCallRemoteDisconnected
import com.solvidor.client.emergency.actions.ExecutePoll
import com.solvidor.client.emergency.actions.StartPolling
import com.solvidor.client.emergency.actions.StopPolling
import com.solvidor.client.emergency.reducers.EmergencyCallReducer
import com.solvidor.client.emergency.reducers.PollingState
import com.solvidor.clientcore.core.actions.EmergencyEventType
import com.solvidor.clientcore.core.actions.PollEmergencyCallRequest
import com.solvidor.clientcore.core.actions.PollEmergencyCallResponse
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store

/**
 * The response is Any?, so anything other than a PollEmergencyCallResponse, including null, takes
 * the delayed-retry branch.
 */
private fun handlePollingResponse(store: Store, callId: String, response: Any?) {
    if (response is PollEmergencyCallResponse) {
        val disconnectedEvent =
            response._embedded.events.find { it.type == EmergencyEventType.DISCONNECTED }
        // A disconnect ends this chain, because no further ExecutePoll is dispatched for the call.
        if (disconnectedEvent != null) {
            store.dispatch(Action(EmergencyCallRemoteDisconnected(callId)))
            return
        }
        // When a poll succeeds with no disconnect, the next poll is queued at once, with no delay
        // between them.
        store.dispatch(Action(ExecutePoll(callId)))
    } else {
        // No valid poll response: retry after a delay
        store.dispatch(
            Action(TimeoutAction(ExecutePoll(callId), 1000))
        )
    }
}

fun pollingMiddleware(store: Store, logger: TopicLoggerAdapter): MiddlewareFun = { next ->
    { action ->
        logger.v(action) { "" }
        // Exceptions from dispatching are logged and swallowed, so next(action) below still runs.
        try {
            when (action.body) {
                is StartPolling -> {
                    store.dispatch(
                        Action(
                            PollEmergencyCallRequest(action.body.pollingPath),
                            ActionMeta(callback = { response ->
                                handlePollingResponse(store, action.body.callId, response)
                            })
                        )
                    )
                }

                is ExecutePoll -> {
                    val callState = store.getState(EmergencyCallReducer::class)
                    val pollingState =
                        callState.calls[action.body.callId]?.pollingState
                    // The path comes from state rather than from the action. If the call is
                    // missing or its state is not Active, the poll is dropped silently, and that
                    // breaks the loop.
                    if (pollingState is PollingState.Active) {
                        store.dispatch(
                            Action(
                                PollEmergencyCallRequest(pollingState.pollingPath),
                                ActionMeta(callback = { response ->
                                    handlePollingResponse(store, action.body.callId, response)
                                })
                            )
                        )
                    }
                }

                is EmergencyCallCleanup -> {
                    // Stop polling when cleanup is triggered
                    store.dispatch(Action(StopPolling(action.body.callId)))
                }

            }
        } catch (error: Exception) {
            logger.e { "ERROR --> $error" }
        }
        next(action)
    }
}

package com.solvidor.emergency

import com.solvidor.android_core.CallbackHandler
import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.android_core.addListener
import com.solvidor.client.emergency.EmergencyCallListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Implementation for the Emergency CallbackAPI
 */
@InternalSolvidorAPI
internal class VGEmergencyCallbackAPIImpl(
    private val userCallbackHandler: CallbackHandler
) : EmergencyCallListener, VGEmergencyCallbackAPI {
    /**
     * CopyOnWriteArrayList lets listeners be added while a callback is iterating the list without
     * a ConcurrentModificationException; each dispatch walks a snapshot, so a listener added
     * mid-dispatch is not called until the next event.
     */
    private var onEmergencyCallDisconnectedListeners =
        CopyOnWriteArrayList<(callId: String) -> Unit>()

    /**
     * Kept separate from the disconnect list so each event reaches only the listeners registered
     * for it.
     */
    private var onEmergencyCallHangupListeners =
        CopyOnWriteArrayList<(callId: String) -> Unit>()
    
    /**
     * Implementation of the onEmergencyCallDisconnected callback invocation.
     * Before an emergency call is disconnected, this callback will be triggered to inform
     * the application that an emergency call disconnect will happen.
     */
    override fun onEmergencyCallDisconnected(callId: String) {
        // Every registered disconnect listener receives the same callId given here.
        userCallbackHandler.execute(onEmergencyCallDisconnectedListeners) { fn -> fn.invoke(callId) }
    }

    /**
     * Implementation of the onEmergencyCallHangup callback invocation.
     * When the network initiates the abnormal termination of the emergency call,
     * this callback will be triggered to inform the application that the call has been
     * disconnected by the network.
     */
    override fun onEmergencyCallHangup(callId: String) {
        // Every registered hangup listener receives the same callId given here.
        userCallbackHandler.execute(onEmergencyCallHangupListeners) { fn -> fn.invoke(callId) }
    }

    /**
     *  Register a listener to be notified when an emergency call is about to be disconnected.
     */
    override fun setOnEmergencyCallDisconnectedListener(fn: (callId: String) -> Unit) =
        onEmergencyCallDisconnectedListeners.addListener(fn)

    /**
     * Register a listener to be notified when the network has initiated
     * the abnormal termination of an emergency call.
     */
    override fun setOnEmergencyCallHangupListener(fn: (callId: String) -> Unit) =
        onEmergencyCallHangupListeners.addListener(fn)
}

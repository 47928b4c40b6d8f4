package com.solvidor.client.emergency

/**
 * @property ringbackTone A tone played to the caller while waiting for Emergency Services to answer.
 */
data class EmergencyCallOptions(val ringbackTone: String? = null)

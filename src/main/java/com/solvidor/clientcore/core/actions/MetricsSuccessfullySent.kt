package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * Action that is triggered when metrics are successfully sent to the backend.
 *
 * @property retryNumber Optional integer representing the number of times the backend has been contacted before being successful.
 *
 * @property timeOfFirstRetry Optional integer representing the time of the first backend retry.
 */
data class MetricsSuccessfullySent(
    var retryNumber: Int?,
    var timeOfFirstRetry: Int?,
) : Actionable

/*
 * Completes an InitResult task from init replies; execute replies are ignored, since this callback
 * holds only an InitResult task source.
 */
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.recaptchabase.ExecuteResult
import com.google.android.gms.recaptchabase.InitResult
import com.google.android.gms.tasks.TaskCompletionSource

class zzk(private val zza: TaskCompletionSource<InitResult>) :
    zzd() {
    override fun zzc(status: Status, initResult: InitResult?) {
        // A successful status sets initResult; a failed status fails the task with an ApiException
        // built from that status.
        TaskUtil.setResultOrApiException(status, initResult, zza)
    }

    override fun zzb(status: Status?, executeResult: ExecuteResult?) {
        // no-op
    }
}

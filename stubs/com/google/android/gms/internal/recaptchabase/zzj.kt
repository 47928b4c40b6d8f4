// Stand-in for play-services-recaptchabase's internal execute callback (zzj): completes the
// execute task from the service's answer.
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.recaptchabase.ExecuteResult
import com.google.android.gms.recaptchabase.InitResult
import com.google.android.gms.tasks.TaskCompletionSource

class zzj(private val zza: TaskCompletionSource<ExecuteResult>) : zzd() {
    override fun zzc(status: Status, initResult: InitResult?) {}

    override fun zzb(status: Status?, executeResult: ExecuteResult?) {
        TaskUtil.setResultOrApiException(status ?: Status.RESULT_INTERNAL_ERROR, executeResult, zza)
    }
}

/*
 * RemoteCall that forwards the stored ExecuteRequest to the client's service through zzc, wrapping
 * the task source in zzj so the call's outcome can complete that task.
 */
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.recaptchabase.ExecuteRequest
import com.google.android.gms.recaptchabase.ExecuteResult
import com.google.android.gms.tasks.TaskCompletionSource

class zzg(
    @JvmField val zza: ExecuteRequest,
) :
    RemoteCall<zzm, TaskCompletionSource<ExecuteResult>> {
    override fun accept(client: zzm, taskSource: TaskCompletionSource<ExecuteResult>) {
        zzl.zza
        val service = client.service as zzf
        service.zzc(zzj(taskSource), zza)
    }
}

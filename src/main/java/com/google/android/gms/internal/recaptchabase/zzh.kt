/*
 * RemoteCall that forwards the stored InitRequest to the client's service through zzd, wrapping
 * the task source in zzk so the service's reply completes the InitResult task.
 */
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.recaptchabase.InitRequest
import com.google.android.gms.recaptchabase.InitResult
import com.google.android.gms.tasks.TaskCompletionSource

class zzh(
    @JvmField val zza: InitRequest
) : RemoteCall<zzm, TaskCompletionSource<InitResult>> {
    override fun accept(client: zzm, taskSource: TaskCompletionSource<InitResult>) {
        zzl.zza
        val service = client.service as zzf
        service.zzd(
            zzk(taskSource),
            zza
        )
    }
}

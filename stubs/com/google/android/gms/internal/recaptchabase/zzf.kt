// Stand-in for play-services-recaptchabase's internal service interface (zzf): the remote calls
// that answer through a zzd callback.
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.recaptchabase.ExecuteRequest
import com.google.android.gms.recaptchabase.InitRequest

interface zzf {
    fun zzc(callback: zzd, request: ExecuteRequest)

    fun zzd(callback: zzd, request: InitRequest)
}

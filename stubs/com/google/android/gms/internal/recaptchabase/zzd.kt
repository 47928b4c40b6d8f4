// Stand-in for play-services-recaptchabase's internal callback base (zzd): the service reports
// the outcome of an init or execute call through it.
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.Status
import com.google.android.gms.recaptchabase.ExecuteResult
import com.google.android.gms.recaptchabase.InitResult

abstract class zzd {
    abstract fun zzc(status: Status, initResult: InitResult?)

    abstract fun zzb(status: Status?, executeResult: ExecuteResult?)
}

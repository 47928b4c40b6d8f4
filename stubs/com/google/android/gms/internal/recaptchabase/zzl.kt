// Stand-in for play-services-recaptchabase's internal feature table (zzl).
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.Feature

object zzl {
    @JvmField
    val zza = Feature("recaptchabase", 1L)
}

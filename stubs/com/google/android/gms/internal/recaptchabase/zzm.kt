// Stand-in for play-services-recaptchabase's internal client (zzm): holds the bound service.
package com.google.android.gms.internal.recaptchabase

open class zzm(val service: Any)

// Stand-in for play-services-recaptchabase's ExecuteResult (not served by Maven Central).
package com.google.android.gms.recaptchabase

class ExecuteResult

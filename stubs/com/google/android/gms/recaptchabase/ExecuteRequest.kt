// Stand-in for play-services-recaptchabase's ExecuteRequest (not served by Maven Central).
package com.google.android.gms.recaptchabase

class ExecuteRequest

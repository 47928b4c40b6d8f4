// Stand-in for play-services-recaptchabase's InitRequest (not served by Maven Central).
package com.google.android.gms.recaptchabase

class InitRequest

// Stand-in for the tiara analytics SDK's Deployment enum (not served by any registry):
// where logs go; TiaraConfig matches the upper-cased name and falls back to SANDBOX.
package com.kakao.tiara.data

enum class Deployment { SANDBOX, PRODUCTION }

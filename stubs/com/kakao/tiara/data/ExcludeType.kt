// Stand-in for the tiara analytics SDK's ExcludeType enum (not served by any registry):
// what a log's config excludes from collection; Dart sends the constant name.
package com.kakao.tiara.data

enum class ExcludeType { NONE, USER, LOCATION, ALL }

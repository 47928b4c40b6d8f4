// Stand-in for the tiara analytics SDK's ActionKind enum (not served by any registry):
// the kind of action a log records; Dart sends the constant name.
package com.kakao.tiara.data

enum class ActionKind { View, Click, Search, Share, Purchase }

// Stand-in for the tiara analytics SDK's IdType enum (not served by any registry):
// the kind of id an experiment is keyed by; Dart sends the constant name.
package com.kakao.tiara.data

enum class IdType { USER, DEVICE }

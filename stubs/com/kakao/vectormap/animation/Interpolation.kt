// Stand-in for the kakao vector map SDK's animation interpolation (com.kakao.vectormap.animation;
// not served by any registry).
package com.kakao.vectormap.animation

enum class Interpolation { Linear }

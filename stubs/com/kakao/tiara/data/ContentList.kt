// Stand-in for the tiara analytics SDK's ContentList (not served by any registry): keeps the contents added, in order.
package com.kakao.tiara.data

class ContentList<T> {
    val contents = ArrayList<T>()
    fun addContent(content: T) = apply { contents.add(content) }
}

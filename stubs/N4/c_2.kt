// Stand-in for the tiara analytics SDK's log builder N4.c_2 (not served by any registry):
// a LogBuilder started by the tracker (M4.o_2); it adds no members of its own.
package N4

import M4.o_2
import com.kakao.tiara.data.LogBuilder

class c_2 internal constructor(tracker: o_2, name: String) : LogBuilder(tracker, name)

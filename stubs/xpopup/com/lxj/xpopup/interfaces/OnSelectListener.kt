// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: told
// which entry of an attached list was tapped.
package com.lxj.xpopup.interfaces

fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}

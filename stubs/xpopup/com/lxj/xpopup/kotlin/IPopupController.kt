// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: the
// handle a DialogEngine gives its create listener.
package com.lxj.xpopup.kotlin

interface IPopupController {
    fun dismiss()
}

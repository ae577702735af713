// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: a popup
// whose content sits at the bottom of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun implGravity(): Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
}

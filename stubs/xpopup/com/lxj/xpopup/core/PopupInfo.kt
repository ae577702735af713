// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: the
// options a builder gives a popup.
package com.lxj.xpopup.core

import android.graphics.PointF
import android.view.View

internal data class PopupInfo(
    var atView: View? = null,
    var watchView: View? = null,
    var touchPoint: PointF? = null,
    var offsetX: Int = 0,
    var hasShadowBg: Boolean = true,
    var isLightStatusBar: Boolean = false,
    var isDestroyOnDismiss: Boolean = false
)

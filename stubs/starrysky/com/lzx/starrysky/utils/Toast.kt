// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: its short-toast helper.
package com.lzx.starrysky.utils

import android.content.Context
import android.widget.Toast

fun Context.showToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/*
 * Checks whether the tenant found for the current location matches the stored tenant. On a match
 * it only saves the location's area code; otherwise it shows a message dialog whose right button
 * hands the switch to TenantSwitchAction.
 */
package com.welmenia.media.main.ui.launcher

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.amap.api.location.AMapLocation
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.style.model.TenantModel
import com.welmenia.media.style.ui.dialog.DialogManager

internal suspend fun checkTenantChange(
    model: TenantModel?,
    location: AMapLocation,
    context: Context,
    lifecycleOwner: LifecycleOwner
) {
    // The stored tenant is held in Base64 form, so the model's code is encoded before comparing.
    if (GlobalConfig.instance.getTenant() == base64Encode(model?.code)) {
        //租户没变
        MMKVAppSettings.adCode = location.adCode
    } else {
        //租户变了
        DialogManager.showMessageDialog(context,
            context.getString(R.string.news_where_in) + location.city + "-" + location.district + "," + context.getString(
                R.string.news_change_to_app),
            rightClickListener = TenantSwitchAction(
                context = context,
                lifecycleOwner = lifecycleOwner,
                model = model,
                location = location
            ))
    }
}

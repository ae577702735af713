/*
 * A () -> Unit action for the switch prompt. It builds the target tenant from the looked-up model
 * and passes it, with the location's area code, to SwitchTenantHelper.
 */
package com.welmenia.media.main.ui.launcher

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.amap.api.location.AMapLocation
import com.welmenia.media.main.SwitchTenantHelper
import com.welmenia.media.model.Tenant
import com.welmenia.media.style.model.TenantModel

/** The user agreed to switch to the tenant of where they are: the app switches and keeps the area. */
internal class TenantSwitchAction(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val model: TenantModel?,
    private val location: AMapLocation,
) : () -> Unit {
    override fun invoke() {
        // With no model, or a model without a tenant, nothing happens.
        val tenant = model?.tenant ?: return
        // A language that is missing or is not a number falls back to 1; for example, "2" gives 2
        // and "x" gives 1.
        SwitchTenantHelper.changeTenant(
            context,
            lifecycleOwner,
            Tenant(tenant, model.language?.toIntOrNull() ?: 1),
            location.adCode,
        )
    }
}

/*
 * Tenant-switch steps: compare the tenant of the located area with the current one, clear page
 * state tied to the old tenant, and end the wait when preloading fails.
 */
package com.welmenia.media.main

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.amap.api.location.AMapLocation
import com.welmenia.media.extensions.toast
import com.welmenia.media.main.ui.launcher.checkTenantChange
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.utils.NavigationIndexHelper

/** The tenant of the located area (if there is one) is compared with the current one. */
internal suspend fun locationChangeTask(location: AMapLocation, context: Context, lifecycleOwner: LifecycleOwner) {
    // Looks up the tenant for the location's area code and checks every model the flow emits.
    DefaultApi.getTenantByAreaCode(location.adCode).collect { model ->
        checkTenantChange(model, location, context, lifecycleOwner)
    }
}

/** The old tenant's page state goes: its tab selection and the column ads it has shown. */
internal suspend fun doNextTask() {
    // Tab selection and the record of shown column ads belong to the old tenant, so both are
    // cleared.
    NavigationIndexHelper.clear()
    ColumnAdDialog.columnIds.clear()
}

/** The new tenant's configuration did not load: the wait ends with the error. */
internal val preloadFailed: (Throwable) -> Unit = {
    DialogManager.waitDismiss()
    toast(it.message)
}

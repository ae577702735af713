/*
 * Collects the profile fields for finishing a new account and submits them as one signed
 * registration request. The screen sets the public fields, collects nexBtnStatus to decide whether
 * its next button is enabled, then collects dealAccount. dealAccount builds the parameter map from
 * the current field values, signs it with SignHelper and returns the parsed UserInfo flow, showing
 * any failure as a toast.
 */
package com.welmenia.media.center.viewmodels

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.api.ApiLogin
import com.welmenia.media.extensions.md5
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * 完善信息
 */
class EditUserInfoViewModel : BaseViewModel() {

    var phone = ""

    var password = ""

    var avatar = ""

    /**
     * Defaults to "M" when the user never picks a value.
     */
    var sex = "M"

    var nickName = ""

    var bitmap: Bitmap = ImageUtils.getBitmap(R.mipmap.pic_login_avatar_def_b)

    /**
     * Emits one value read at collection time, so it must be collected again after nickName
     * changes.
     */
    fun nexBtnStatus() = flow {
        emit(nickName.isNotEmpty())
    }

    fun dealAccount(): Flow<UserInfo> {
        val params = buildMap {
            put("phone", phone)
            put("avatar", avatar)
            put("nickName", nickName)
            put("sex", sex)
            // Both password fields get the md5 of the same field, so they always match.
            put("password", password.md5())
            put("rePassword", password.md5())
            put("authCodeType", "register")
            put("grantType", "register")
            put("tenant", GlobalConfig.curTenant)
        }

        // The signature covers exactly this map, so any parameter put in after this line would be
        // sent unsigned.
        val sign = SignHelper.handleParamToSign(params)
        return ApiLogin.dealAccount(params, sign)
            .generateDataFlow()
            .catch { toast(it.message) }
            .onCompletion { }
    }

}

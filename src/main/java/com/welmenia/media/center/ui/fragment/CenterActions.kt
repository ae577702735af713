/*
 * Maps the centre's menu rows to their navigation calls. Each call passes the row's introName
 * under "jumpTitle" for the opened screen to use as its title. PF05 alone goes through the generic
 * container and also passes the row's code, which the container receives under FRAGMENT_TYPE.
 */
package com.welmenia.media.center.ui.fragment

import com.welmenia.media.center.FRAGMENT_TYPE
import com.welmenia.media.center.model.PersonalCenterModel
import com.welmenia.media.provider.center.startCenterBlock
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.provider.center.startCenterMyFocus
import com.welmenia.media.provider.center.startCenterUserFeedBack
import com.welmenia.media.provider.center.startContainer

// The centre's menu rows (CenterType codes), each opening its screen with the row's name as title.

/** PF05 appeals: the fragment container with the row's code. */
fun actionPf05(model: PersonalCenterModel) = startContainer {
    // The container receives no fixed screen, so this code is what it has to choose its content
    // by.
    withString(FRAGMENT_TYPE, model.code)
    // The same "jumpTitle" key is used by every action here, so the opened screens read the title
    // in one way.
    withString("jumpTitle", model.introName)
}

/** PF06 invitation code. */
fun actionPf06(model: PersonalCenterModel) = startCenterInvitationCode { withString("jumpTitle", model.introName) }

/** PF10 feedback. */
fun actionPf10(model: PersonalCenterModel) = startCenterUserFeedBack { withString("jumpTitle", model.introName) }

/** PF11 block list. */
fun actionPf11(model: PersonalCenterModel) = startCenterBlock { withString("jumpTitle", model.introName) }

/** PF12 followed media. */
fun actionPf12(model: PersonalCenterModel) = startCenterMyFocus { withString("jumpTitle", model.introName) }

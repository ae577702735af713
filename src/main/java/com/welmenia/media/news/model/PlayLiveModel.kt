package com.welmenia.media.news.model

/** The entertainment live's detail: the same live detail (content/client/liveClient/getLiveDetail) the screen reads as [LiveDetailModel]. */
typealias PlayLiveModel = LiveDetailModel

package com.welmenia.media.model

/** The signed-in user's state as the user-detail answer gives it (only its presence is read so far). */
class UserStatusInfo

package com.welmenia.media.style.model

/** The answer to a like or vote. */
class LikeStatusModel

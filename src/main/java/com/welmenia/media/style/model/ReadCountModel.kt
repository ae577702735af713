package com.welmenia.media.style.model

/** The answer to a read or share count. */
class ReadCountModel

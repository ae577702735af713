package com.welmenia.media.style.model

/** One comment of a comment page. */
class CommentList

package com.welmenia.media.style.model

/** A page of comments (getInfoCommentList). */
class ReplyInfoCommentPage

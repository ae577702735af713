package com.welmenia.media.music

/** Which loading a state is for: the whole page (LOAD_ONE) or its list (LOAD_TWO). */
enum class LoadingEnum { LOAD_ONE, LOAD_TWO }

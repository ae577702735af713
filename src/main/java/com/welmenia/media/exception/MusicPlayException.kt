package com.welmenia.media.exception

/** A track or stream the player could not play; reported to the crash log. */
class MusicPlayException(message: String) : Exception(message)

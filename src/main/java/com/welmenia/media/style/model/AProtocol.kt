/*
 * Holds the startup protocol check; the one-argument constructor records only whether an upgrade
 * is needed and leaves protocol null.
 */
package com.welmenia.media.style.model

/** The privacy protocol checked at the start, and whether it is newer than the one agreed to. */
class AProtocol(val protocol: ProtocolModel?, val needUpgrade: Boolean) {
    constructor(needUpgrade: Boolean) : this(null, needUpgrade)
}

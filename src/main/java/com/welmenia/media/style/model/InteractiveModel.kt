package com.welmenia.media.style.model

/** The interaction state of one piece of content (interactiveStatistics). */
class InteractiveModel

package com.welmenia.media.platform.model

/** An image or video attached to a post (type "1" image, "2" video): the attachment the image preview takes. */
typealias Accessory = com.welmenia.media.style.model.AccList

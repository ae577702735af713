package com.welmenia.media.style.extensions

/** A script URL that takes the autoplay attribute off every video element of the page. */
fun removeAutoplayAttr(): String =
    "javascript:(function(){var v=document.getElementsByTagName('video');" +
        "for(var i=0;i<v.length;i++){v[i].removeAttribute('autoplay');v[i].autoplay=false;}})()"

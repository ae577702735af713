package com.welmenia.media.callback

/** A screen that holds list pages; [controller] is the list page in front. */
interface IListContainer {
    var controller: IListController?
}

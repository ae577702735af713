// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: a VideoAllCallBack to subclass, overriding only the events wanted.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
}

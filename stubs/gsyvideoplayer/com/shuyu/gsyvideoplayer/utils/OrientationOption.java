// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: options for OrientationUtils. The stand-in reads no sensor, so there are no angles to set.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}

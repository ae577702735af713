// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// the kind of web engine the SDK runs on, given to YouzanSDK.init().
package com.youzan.androidsdk;

public abstract class YouzanSDKAdapter {
}

// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// the answer to YouzanSDK.yzlogin().
package com.youzan.androidsdk;

public interface YzLoginCallback {

    void onSuccess(YouzanToken token);

    void onFail(String msg);
}

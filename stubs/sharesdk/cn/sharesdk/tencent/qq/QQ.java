// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the name of
// the QQ platform, as given to ShareSDK.getPlatform().
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}

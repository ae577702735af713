// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the name of
// the Wechat platform, as given to ShareSDK.getPlatform().
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}

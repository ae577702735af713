// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the name of
// the WechatMoments platform, as given to ShareSDK.getPlatform().
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

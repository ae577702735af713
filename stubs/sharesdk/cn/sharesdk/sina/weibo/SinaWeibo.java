// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the name of
// the SinaWeibo platform, as given to ShareSDK.getPlatform().
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

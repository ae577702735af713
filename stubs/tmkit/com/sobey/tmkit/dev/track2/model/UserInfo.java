// Stand-in for the Sobey tmkit tracking SDK (package com.sobey.tmkit), which Maven Central does not serve:
// the signed-in user given to AutoTracker.
package com.sobey.tmkit.dev.track2.model;

public class UserInfo {
    public String userCode;
    public String userName;
    public String realName;
    public String mobile;
    public String headPic;
    public String origin;
    /* 1 male, 2 female */
    public int sex;
}

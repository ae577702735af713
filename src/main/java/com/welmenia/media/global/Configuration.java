/*
 * Reads the tenant's server switches from the tenant store on every call, so a switch of tenant
 * shows up at once. Integer flags are read through on(). Only 1 turns a flag on. A flag the server
 * left out takes the getter's default, and that default also applies when no configs are stored at
 * all. Comment, like and read-count display default to on; the rest default to off.
 */
package com.welmenia.media.global;

import com.welmenia.media.model.Configs;
import com.welmenia.media.persistence.MMKVTenantOwner;

import java.util.List;

/**
 * The tenant's server switches (the unified configuration loaded at start and kept per tenant).
 * A switch the server left out reads as its default. Java, so Kotlin callers may read each
 * member as a property or through its getter.
 */
public final class Configuration {
    public static final Configuration instance = new Configuration();

    private Configuration() {
    }

    public static Configuration getInstance() {
        return instance;
    }

    /**
     * May return null, which every getter below handles.
     */
    public Configs getMConfigs() {
        return MMKVTenantOwner.INSTANCE.getConfigs();
    }

    public void setMConfigs(Configs configs) {
        MMKVTenantOwner.INSTANCE.setConfigs(configs);
    }

    /**
     * Null gives the fallback, and any value other than 1 is false. For example, null with true
     * gives true, 0 gives false, and 2 gives false.
     */
    private static boolean on(Integer flag, boolean fallback) {
        return flag == null ? fallback : flag == 1;
    }

    /** Seconds a reader stays on a page before reading earns points; 0 when not set. */
    public int getStayTime() {
        Configs c = getMConfigs();
        // The null check comes first because unboxing a null duration would throw.
        return c == null || c.getReadDuration() == null ? 0 : c.getReadDuration();
    }

    public boolean globalCanComment() {
        Configs c = getMConfigs();
        // Open by default: comments stay on unless a stored flag is set to something other than 1.
        return c == null || on(c.getCanComment(), true);
    }

    public boolean globalCanLike() {
        Configs c = getMConfigs();
        return c == null || on(c.getCanLike(), true);
    }

    public boolean continuousLike() {
        Configs c = getMConfigs();
        // Closed by default: only an explicit 1 turns continuous likes on.
        return c != null && on(c.getContinuousLike(), false);
    }

    /** Whether a like needs a signed-in user. */
    public boolean logOnLike() {
        Configs c = getMConfigs();
        return c != null && on(c.getLogOnLike(), false);
    }

    public boolean readDataShow() {
        Configs c = getMConfigs();
        return c == null || on(c.getReadDataShow(), true);
    }

    public boolean groupReadDataShow() {
        Configs c = getMConfigs();
        return c == null || on(c.getGroupReadDataShow(), true);
    }

    public boolean isSubjectReadShow() {
        Configs c = getMConfigs();
        return c == null || on(c.getSubjectReadDataShow(), true);
    }

    public boolean isReadFlameIcon() {
        Configs c = getMConfigs();
        return c != null && on(c.getReadDataIconIsFlame(), false);
    }

    public boolean isTextSearchingSwitch() {
        Configs c = getMConfigs();
        // This switch is a Boolean, not a 0/1 flag, so only TRUE turns it on.
        return c != null && Boolean.TRUE.equals(c.getTextSearchingSwitch());
    }

    /** Whether a public request names the unit it is addressed to. */
    public boolean isApplyObjectEnable() {
        Configs c = getMConfigs();
        return c != null && on(c.isQuestionDistribute(), false);
    }

    /** Whether login asks for the anti-fraud check before sending a code. */
    public boolean getAntiFraud() {
        Configs c = getMConfigs();
        return c != null && on(c.getLoginAntiFraud(), false);
    }

    /** The disclaimer text, when the tenant shows one. */
    public String getDisclaimer() {
        Configs c = getMConfigs();
        // The text is returned only when the flag is exactly 1. Any other value gives null even
        // when content is stored.
        return c != null && on(c.isDisclaimer(), false) ? c.getDisclaimerContent() : null;
    }

    public String getCopyrightNotice() {
        Configs c = getMConfigs();
        return c == null ? null : c.getCopyrightNotice();
    }

    /** Columns shown in grey (mourning). */
    public List<String> getAshNodeId() {
        Configs c = getMConfigs();
        return c == null ? null : c.getAshNodeId();
    }
}

/*
 * Pairs an icon resource ID with the package name of an app to share to, both fixed at
 * construction.
 */
package com.zenbemex.loveremoji.sticker.bean;

/**
 * A chat app that a sticker can be shared to, with its icon.
 */
public class ShareItem {
    private final int iconResId;
    private final String packageName;

    public ShareItem(int iconResId, String packageName) {
        this.iconResId = iconResId;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

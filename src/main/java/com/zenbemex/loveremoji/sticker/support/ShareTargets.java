/*
 * Builds the share destinations offered to the user from a fixed set of four messaging package
 * names, each paired with an icon, and keeps only the ones installed on the device. The
 * constructor fills allTargets once. getInstalledTargets refills installedTargets on every call
 * and always returns at least one item.
 */
package com.zenbemex.loveremoji.sticker.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.bean.ShareItem;

import java.util.LinkedList;

public class ShareTargets {
    private static final String whatsApp = "com.whatsapp";
    private static final String messenger = "com.facebook.orca";
    private static final String facebook = "com.facebook.katana";
    private static final String viber = "com.viber.voip";
    /**
     * Entry i here pairs with iconResIds[i], so both arrays must keep the same length and order.
     */
    private static final String[] packageNames = new String[]{
            whatsApp, messenger, facebook, viber
    };

    private static final int[] iconResIds = new int[]{
            R.drawable.share_whatsapp,
            R.drawable.share_messenger,
            R.drawable.share_facebook,
            R.drawable.share_viber
    };

    LinkedList<ShareItem> installedTargets = new LinkedList<>();
    LinkedList<ShareItem> allTargets = new LinkedList<>();

    public ShareTargets() {
        for (int i = 0; i < packageNames.length; i++) {
            allTargets.add(new ShareItem(iconResIds[i], packageNames[i]));
        }
    }

    /**
     * A missing package raises NameNotFoundException, which leaves info null and yields false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    public LinkedList<ShareItem> getInstalledTargets(Context context) {
        // Cleared first so that repeated calls do not add duplicates; the same list instance is
        // returned each time, so a caller still holding it sees its contents change.
        installedTargets.clear();
        for (int i = 0; i < allTargets.size(); i++) {
            boolean isInstalled = isPackageInstalled(context, allTargets.get(i).getPackageName());
            if (isInstalled) {
                installedTargets.add(allTargets.get(i));
            }
        }
        // Fall back to WhatsApp when none of the known apps is installed
        if (installedTargets.size() == 0) {
            installedTargets.add(new ShareItem(R.drawable.share_whatsapp, whatsApp));
        }
        return installedTargets;
    }

}

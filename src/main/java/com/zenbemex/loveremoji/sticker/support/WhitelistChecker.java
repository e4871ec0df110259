/*
 * Decides whether a sticker pack, given by its identifier, is whitelisted in the com.whatsapp and
 * com.whatsapp.w4b apps. For each app it checks that the package is enabled and resolves that
 * app's whitelist-check provider. It then queries the provider with this app's provider authority
 * and the pack identifier and reads the result column. isStickerPackWhitelisted combines both
 * per-app answers.
 */
package com.zenbemex.loveremoji.sticker.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

public class WhitelistChecker {

    /**
     * Returns true only when at least one of the two apps is enabled and both per-app checks pass.
     * A missing or disabled app passes its own check, so when only one app is present, that app's
     * answer decides. Any exception, including one from a provider query, yields false.
     */
    public static boolean isStickerPackWhitelisted(@NonNull Context context, @NonNull String identifier){
        boolean isStickerPackValid = false;
        try {
            if (isWhatsAppEnabled(context.getPackageManager()) || isWhatsAppBusinessEnabled(context.getPackageManager())) {
                boolean isStickerPackWhitelistedInWA = isWhitelistedForWhatsApp(context, identifier);
                boolean isStickerPackWhitelistedInWAB = isWhitelistedForWhatsAppBusiness(context, identifier);
                if (isStickerPackWhitelistedInWA && isStickerPackWhitelistedInWAB) {
                    isStickerPackValid = true;
                }
            }
        } catch (Exception e){
        }
        return isStickerPackValid;
    }

    public static boolean isWhitelistedByProvider(@NonNull Context context, @NonNull String identifier, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isWhitelisted = false;

        // A missing or disabled package counts as whitelisted through the else branch. An enabled
        // package with no resolvable provider leaves the result false.
        if (isPackageEnabled(packageName, packageManager)) {
            //check if content provider is enabled, if it is, continue and use provider to determine whitelist
            String clientAuthority = packageName + StickerConstants.whitelistCheckSuffix;
            ProviderInfo providerInfo = packageManager.resolveContentProvider(clientAuthority, PackageManager.GET_META_DATA);
            if (providerInfo != null) {
                //query the content provider for the white list
                Uri.Builder builder = new Uri.Builder();
                Uri whitelistUri = builder.scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(clientAuthority)
                        .appendPath(StickerConstants.whitelistedPath)
                        .appendQueryParameter(StickerConstants.authority, StickerConstants.messengerProviderAuthority)
                        .appendQueryParameter(StickerConstants.identifier, identifier)
                        .build();
                try (Cursor cursor = context.getContentResolver().query(whitelistUri, null, null, null, null)) {
                    // Only the first row is read. A null or empty cursor, or any result other than
                    // 1, leaves the answer false.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(StickerConstants.resultColumn);
                        isWhitelisted = cursor.getInt(columnIndex) == 1;
                    }
                }
            }
        } else {
            isWhitelisted = true;
        }
        return isWhitelisted;
    }

    public static boolean isWhatsAppEnabled(PackageManager packageManager) {
        return isPackageEnabled(StickerConstants.whatsAppPackage,packageManager);
    }

    /**
     * Returns the enabled flag from the package's ApplicationInfo, and a package that is not
     * installed gives false through NameNotFoundException.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {

        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean isWhitelistedForWhatsApp(@NonNull Context context, @NonNull String identifier) {
        return isWhitelistedByProvider(context, identifier, StickerConstants.whatsAppPackage);
    }

    public static boolean isWhatsAppBusinessEnabled(PackageManager packageManager) {
        return isPackageEnabled(StickerConstants.whatsAppBusinessPackage,packageManager);
    }

    public static boolean isWhitelistedForWhatsAppBusiness(@NonNull Context context, @NonNull String identifier) {
        return isWhitelistedByProvider(context, identifier, StickerConstants.whatsAppBusinessPackage);
    }
}

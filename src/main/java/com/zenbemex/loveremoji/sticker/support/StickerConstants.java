/*
 * Holds key names and literal values shared across the sticker code, including the provider
 * authority, the two com.whatsapp package names, the parts used to build whitelist query URIs, and
 * a sticker limit.
 */
package com.zenbemex.loveremoji.sticker.support;

public class StickerConstants {
    public static String stickerListData = "funny_sticker_list_data";
    public static String stickerPackId = "sticker_pack_id";
    public static String stickerPackAuthority = "sticker_pack_authority";
    public static String stickerPackName = "sticker_pack_name";
    public static String showUpButton = "show_up_button";
    public static String stickerPack = "sticker_pack";
    public static String authority = "authority";
    public static String identifier = "identifier";
    public static String messengerProviderAuthority = "com.zenbemex.loveremoji.sticker.StickerMessengerProvider";
    public static String whatsAppPackage = "com.whatsapp";
    public static String whatsAppBusinessPackage = "com.whatsapp.w4b";
    /**
     * Appended to a package name to form the authority of that app's whitelist-check provider, as
     * WhitelistChecker does.
     */
    public static String whitelistCheckSuffix = ".provider.sticker_whitelist_check";
    public static String whitelistedPath = "is_whitelisted";
    public static String resultColumn = "result";
    public static String stickerPosition = "sticker_postion";
    public static int stickerLimit = 5;
}

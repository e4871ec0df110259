/*
 * Gives subclasses addStickerPack, which checks which sticker apps are enabled and which of them
 * already whitelist the pack. It then sends the sticker enable intent either through a chooser or
 * straight to the app that still lacks the pack. Both launch paths use request code 200, which
 * onActivityResult matches to read a validation error when the user cancels.
 */
package com.zenbemex.loveremoji.sticker.actvities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.zenbemex.loveremoji.sticker.R;
import com.zenbemex.loveremoji.sticker.support.WhitelistChecker;
import com.zenbemex.loveremoji.sticker.support.StickerConstants;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Targets a single app by package name; if it has no matching activity, the
     * ActivityNotFoundException is swallowed and nothing opens.
     */
    private void launchWhatsAppWithPackage(String identifier, String stickerPackName, String packageName) {
        Intent intent = buildStickerIntent(identifier, stickerPackName);
        intent.setPackage(packageName);

        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Used when neither app has the pack, so the user picks the target; the chooser title comes
     * from the add_whatsapp string.
     */
    private void launchWhatsAppChooser(String identifier, String stickerPackName) {
        Intent intent = buildStickerIntent(identifier, stickerPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Both launch paths use this same action and these extras; only the target package or chooser
     * differs.
     */
    @NonNull private Intent buildStickerIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(StickerConstants.stickerPackId, identifier);
        intent.putExtra(StickerConstants.stickerPackAuthority, StickerConstants.messengerProviderAuthority);
        intent.putExtra(StickerConstants.stickerPackName, stickerPackName);
        return intent;
    }


    /**
     * Neither app whitelisting the pack opens the chooser; only Business having it sends to the
     * WhatsApp package; only WhatsApp having it sends to the Business package. Both having it, or
     * neither app being enabled, launches nothing. Any exception thrown during the checks ends the
     * call silently.
     */
    protected void addStickerPack(String identifier, String stickerPackName) {
        try {
            if (WhitelistChecker.isWhatsAppEnabled(getPackageManager()) || WhitelistChecker.isWhatsAppBusinessEnabled(getPackageManager())) {
                boolean isWhatsAppWhitelisted = WhitelistChecker.isWhitelistedForWhatsApp(this, identifier);
                boolean isWhatsAppBusinessWhitelisted = WhitelistChecker.isWhitelistedForWhatsAppBusiness(this, identifier);
                if (!isWhatsAppWhitelisted && !isWhatsAppBusinessWhitelisted) {
                    launchWhatsAppChooser(identifier, stickerPackName);
                } else if (!isWhatsAppWhitelisted) {
                    launchWhatsAppWithPackage(identifier, stickerPackName, StickerConstants.whatsAppPackage);
                } else if (!isWhatsAppBusinessWhitelisted) {
                    launchWhatsAppWithPackage(identifier, stickerPackName, StickerConstants.whatsAppBusinessPackage);
                }
            }
        } catch (Exception e) { }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results of the 200 request from the launches above are inspected; a cancel may
        // carry a "validation_error" extra.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        // Validation errors reported by WhatsApp are ignored
                    }
                }
            }
        }
    }
}

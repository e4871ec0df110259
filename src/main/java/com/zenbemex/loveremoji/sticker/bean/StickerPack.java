/*
 * Parcelable pack: the constructor sets fixed metadata, setters attach the store links and the
 * sticker list afterwards, and an added flag rides along. writeToParcel and the parcel constructor
 * move the same fourteen values in the same order, with the stickers going through Sticker's own
 * parcel code. A pack copied through an intent therefore keeps every sticker's size, and
 * getTotalSize gives the same result on both sides.
 */
package com.zenbemex.loveremoji.sticker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack as the provider describes it. Packs travel between screens as extras, stickers
 * included.
 */
public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public final String imageDataVersion;
    public final boolean avoidCache;
    /**
     * Not final because both links are assigned after construction through their setters.
     */
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    /**
     * Null until setStickers runs; getStickers hands out this same list, not a copy.
     */
    private List<Sticker> stickers;
    /**
     * Only the parcel constructor assigns this here, so a pack built with the public constructor
     * reports false.
     */
    private boolean isAdded;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        // Booleans travel as one byte, with non-zero meaning true.
        avoidCache = in.readByte() != 0;
        androidPlayStoreLink = in.readString();
        iosAppStoreLink = in.readString();
        // Rebuilt with Sticker.CREATOR to match writeTypedList on the writing side.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        isAdded = in.readByte() != 0;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * Sums each sticker's recorded size, e.g. stickers of 1200, 800 and 0 bytes give 2000; a
     * sticker whose size was never set adds 0. setStickers must have run first, because the loop
     * dereferences the list.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
        return totalSize;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added later must be written and read at the same position in both methods, or
        // every value after it is read from the wrong offset.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeString(androidPlayStoreLink);
        dest.writeString(iosAppStoreLink);
        dest.writeTypedList(stickers);
        dest.writeByte((byte) (isAdded ? 1 : 0));
    }
}

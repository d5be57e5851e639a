/*
 * Immutable page descriptor built from a page element of the app definition; it is parcelable, so
 * fragments and intents can carry it.
 */
package at.dalmetix.runtime;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of the app definition: its id, title and type (html, tabs or navdrawer).
 */
public class CFPage implements Parcelable {

    private final String mId;
    private final String mTitle;
    private final String mType;

    public CFPage(String id, String title, String type) {
        mId = id;
        mTitle = title;
        mType = type;
    }

    protected CFPage(Parcel in) {
        // Reads id, title and type in the order writeToParcel writes them; changing one order
        // without the other mixes the fields up.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild pages from a parcel.
     */
    public static final Parcelable.Creator<CFPage> CREATOR = new Parcelable.Creator<CFPage>() {
        @Override
        public CFPage createFromParcel(Parcel in) {
            return new CFPage(in);
        }

        @Override
        public CFPage[] newArray(int size) {
            return new CFPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mType);
    }
}

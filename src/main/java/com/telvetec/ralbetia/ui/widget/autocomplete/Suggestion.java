/*
 * Models one entry of the address autocomplete drop-down. A Type fixes the entry's icon, its
 * string resource and whether its text may be edited; the entry may also hold a node id, name,
 * address, Google place id and coordinates. When no address is set, the text getters fall back to
 * the type's string resource, so such entries show a fixed label. Instances pass through Parcels,
 * and writeToParcel and the Parcel constructor use the same field order.
 */
package com.telvetec.ralbetia.ui.widget.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;

public class Suggestion implements IItem, Parcelable {

    /**
     * Each constant holds a drawable id, a string id and an editability flag, and 0 stands for no
     * id. getDropDownText uses a non-zero string id as a format string that takes the address as
     * its argument.
     */
    public enum Type {
        // From history list
        HISTORY(R.drawable.ic_suggestion_history, 0, true),
        USER_LOCATION(R.drawable.ic_user_location, R.string.view_search_address_cell_use_user_position, false),
        HOME(R.drawable.ic_suggestion_home, R.string.view_search_address_cell_home, true),
        WORK(R.drawable.ic_suggestion_work, R.string.view_search_address_cell_work, true),
        STATION(R.drawable.ic_suggestion_station, 0, true),
        NODE(R.drawable.ic_suggestion_node, 0, true),
        // From Google autocomplete API
        GOOGLE(0, 0, true),
        USER_INPUT(0, 0, true),
        CHOOSE_ON_MAP(R.drawable.ic_suggestion_choose_map, R.string.view_search_on_map, false);

        private final int icon;
        private final int dropDownText;
        private final boolean isEditable;

        Type(int icon, int dropDownText, boolean isEditable) {
            this.icon = icon;
            this.dropDownText = dropDownText;
            this.isEditable = isEditable;
        }
    }

    private final Type mType;
    /**
     * -1 marks a suggestion with no node; only the JSONNode constructor, the Parcel constructor
     * and setNodeId change it.
     */
    private int mNodeId = -1;
    private String mName;
    /**
     * A null address makes getDropDownText, getText and getAddress all return the type's string
     * resource instead.
     */
    private final String mAddress;
    private String mGooglePlaceId;
    private LatLng mLatLng;

    protected Suggestion(Parcel in) {
        int tmpMType = in.readInt();
        // -1 restores a null type, mirroring writeToParcel; any other value indexes Type.values(),
        // so the constants must keep the order they had when the parcel was written.
        mType = tmpMType == -1 ? null : Type.values()[tmpMType];
        mNodeId = in.readInt();
        mName = in.readString();
        mAddress = in.readString();
        mGooglePlaceId = in.readString();
        mLatLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * Address and name stay null, so every text getter returns the type's string resource; for
     * example, CHOOSE_ON_MAP shows view_search_on_map.
     */
    public Suggestion(Type mType) {
        this.mType = mType;
        this.mAddress = null;
    }

    /**
     * Copies the id, name, address and coordinates from the node; the node and its position must
     * be non-null.
     */
    public Suggestion(Type mType, JSONNode node) {
        this.mType = mType;
        this.mNodeId = node.getId();
        this.mName = node.getName();
        mAddress = node.getPosition().getAddress();
        mLatLng = new LatLng(node.getPosition().getLatitude(), node.getPosition().getLongitude());
    }

    /**
     * Name stays null, so the address itself is shown unless the type's string id formats it.
     */
    public Suggestion(Type mType, final String address) {
        this.mType = mType;
        this.mAddress = address;
        this.mName = null;
    }

    /**
     * Reuses the address constructor, then adds the coordinates and the Google place id from the
     * same position.
     */
    public Suggestion(Type mType, JSONPosition position) {
        this(mType, position.getAddress());
        mLatLng = new LatLng(position.getLatitude(), position.getLongitude());
        mGooglePlaceId = position.getGooglePlaceId();
    }

    public int getNodeId() {
        return mNodeId;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public int getIcon() {
        return mType.icon;
    }

    /**
     * Three cases in order: with no address, the plain resource text is returned; with an address
     * and a non-zero string id, that resource is formatted with the address as argument (for
     * example HOME or WORK); otherwise the name is preferred over the address.
     */
    @Override
    public String getDropDownText() {
        if (mAddress == null) return RalbetiaApp.getAppContext().getString(mType.dropDownText);
        else if (mType.dropDownText != 0) return RalbetiaApp.getAppContext().getString(mType.dropDownText, mAddress);
        return mName == null ? mAddress : mName;
    }

    /**
     * Unlike getDropDownText there is no format step, so a HOME entry with an address shows only
     * its name or address; for example, a NODE named "Central" shows "Central".
     */
    @Override
    public String getText() {
        if (mAddress == null) return RalbetiaApp.getAppContext().getString(mType.dropDownText);
        else return mName == null ? mAddress : mName;
    }

    /**
     * Returns the raw address and skips the name, or returns the type's resource text when no
     * address is set.
     */
    public String getAddress() {
        return mAddress == null ? RalbetiaApp.getAppContext().getString(mType.dropDownText) : mAddress;
    }

    @Override
    public boolean isTextEditable() {
        return mType.isEditable;
    }

    public void setGooglePlaceId(String mGooglePlaceId) {
        this.mGooglePlaceId = mGooglePlaceId;
    }

    public void setNodeId(int mNodeId) {
        this.mNodeId = mNodeId;
    }

    /**
     * Gives the same text as the drop-down.
     */
    @Override
    public String toString() {
        return getDropDownText();
    }

    public String getGooglePlaceId() {
        return mGooglePlaceId;
    }

    public void setLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    /**
     * Debug form that lists every field, kept apart from toString, which returns the display text.
     */
    public String toObjectString() {
        return "Suggestion{" +
                "mType=" + mType +
                ", mNodeId='" + mNodeId + '\'' +
                ", mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mGooglePlaceId='" + mGooglePlaceId + '\'' +
                ", mLatLng=" + mLatLng +
                '}';
    }

    @Override
    public boolean bypassFiltering() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, and a null type is written
     * as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeInt(mNodeId);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mGooglePlaceId);
        dest.writeParcelable(mLatLng, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Suggestion> CREATOR = new Parcelable.Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}

/*
 * A guide user whose id decides equality and hashing. It is parcelled field by field, so the
 * Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guide user; two users are equal when their ids are.
 */
public class User implements Parcelable {

    private int id;
    /**
     * The id as text; the int constructor fills it with String.valueOf(id), so id 42 gives "42".
     */
    private String idLegacy;
    private String firstName;
    private String lastName;
    /**
     * Never set by a constructor except the Parcel one, so it is null otherwise.
     */
    private String avatar;

    public User() {
    }

    public User(int id, String firstName, String lastName) {
        this.id = id;
        this.idLegacy = String.valueOf(id);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * The order must match writeToParcel: id, idLegacy, firstName, lastName, avatar.
     */
    protected User(Parcel in) {
        id = in.readInt();
        idLegacy = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        avatar = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getIdLegacy() {
        return idLegacy;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * With a null or empty last name only the first name is returned; "Ada" and "Lovelace" give
     * "Ada Lovelace".
     */
    public String getName() {
        return lastName == null || lastName.isEmpty() ? firstName : firstName + " " + lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so an Attendee and a User with the same id are equal whatever
        // their names.
        return o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares ids alone.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(idLegacy);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(avatar);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

/*
 * A User treated as a guide attendee that adds no fields. It has its own Parcel constructor and
 * CREATOR, so an attendee read back from a parcel is an Attendee and not a User.
 */
package com.sydato.models;

import android.os.Parcel;

/**
 * A user attending a guide.
 */
public class Attendee extends User {

    public Attendee() {
    }

    public Attendee(int id, String firstName, String lastName) {
        super(id, firstName, lastName);
    }

    protected Attendee(Parcel in) {
        super(in);
    }

    /**
     * Reads the same fields, in the same order, that User.writeToParcel writes.
     */
    public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
}

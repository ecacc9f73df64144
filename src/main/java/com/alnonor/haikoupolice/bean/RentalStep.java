/*
 * Carries a rental application's progress value, an image string and the house id, and implements
 * Android's Parcelable so instances can be passed between components. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: int schedule, string image, int
 * renthouseInfoId.
 */
package com.alnonor.haikoupolice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RentalStep implements Parcelable{
    private int schedule;
    private String renthouse_application_image;
    private int renthouseInfoId;

    /**
     * Leaves both ints at 0 and the image null.
     */
    public RentalStep(){}
    /**
     * Sets progress and id only; the image stays null until its setter is called.
     */
    public RentalStep(int schedule,int renthouseInfoId){
        this.schedule = schedule;
        this.renthouseInfoId = renthouseInfoId;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getRenthouse_application_image() {
        return renthouse_application_image;
    }

    public void setRenthouse_application_image(String renthouse_application_image) {
        this.renthouse_application_image = renthouse_application_image;
    }

    public int getRenthouseInfoId() {
        return renthouseInfoId;
    }

    public void setRenthouseInfoId(int renthouseInfoId) {
        this.renthouseInfoId = renthouseInfoId;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that no special objects, such as file descriptors, are in the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout that the Parcel constructor reads back, so adding a
        // field means changing both places.
        dest.writeInt(this.schedule);
        dest.writeString(this.renthouse_application_image);
        dest.writeInt(this.renthouseInfoId);
    }

    /**
     * The static field the Android framework looks up to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RentalStep> CREATOR = new Creator<RentalStep>() {
        @Override
        public RentalStep createFromParcel(Parcel source) {
            return new RentalStep(source);
        }

        @Override
        public RentalStep[] newArray(int size) {
            return new RentalStep[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes; a mismatch would assign values to the
     * wrong fields. A null image goes through writeString and readString and comes back as null.
     */
    protected RentalStep(Parcel in) {
        this.schedule = in.readInt();
        this.renthouse_application_image = in.readString();
        this.renthouseInfoId = in.readInt();
    }
}

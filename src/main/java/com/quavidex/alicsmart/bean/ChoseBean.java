package com.quavidex.alicsmart.bean;

/**
 * One row of the choice lists: a place found for navigation (name, address, distance and
 * coordinates) or a contact found for a call (name and phone).
 */
public class ChoseBean {
    /** The place's or the contact's name, or the bare number when no contact has it. */
    private String result;
    private String address = "";
    /** Straight-line metres from the current location. */
    private int distance;
    private double latitude;
    private double longitude;
    /** Empty when the row is a bare number rather than a contact. */
    private String phone = "";

    public ChoseBean(String result, String phone) {
        this.result = result;
        this.phone = phone;
    }

    public ChoseBean(String result, String address, int distance, double latitude, double longitude) {
        this.result = result;
        this.address = address;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getResult() {
        return result;
    }

    public String getAddress() {
        return address;
    }

    public int getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * ChosePhoneActivity looks for a phone in the string form of a list of these, so the phone
     * must appear here.
     */
    @Override
    public String toString() {
        return "ChoseBean{" +
                "result='" + result + '\'' +
                ", address='" + address + '\'' +
                ", distance=" + distance +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", phone='" + phone + '\'' +
                '}';
    }
}

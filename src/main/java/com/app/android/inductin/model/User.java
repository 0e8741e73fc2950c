/*
 * Carries one attendee's form answers together with copies of the event's name, date and CME
 * value, all as plain strings with getters and setters that do no checks. The sign-up form fills
 * every field except id, and it leaves DOB null when no date of birth was typed. The upload tests
 * read these same fields back from the database and compare them with the form values that are
 * posted.
 */
package com.app.android.inductin.model;

/**
 * An attendee registered for an event, as stored in the registration table and sent to the
 * registration server.
 */
public class User {

    /**
     * The sign-up form never sets this, so it stays 0 unless setId is called.
     */
    private long id;
    private String name;
    private String lastName;
    private String gender;
    /**
     * May be null; the upload test expects a null value to be sent as an empty dob.
     */
    private String DOB;
    private String email;
    private String mobile;
    private String nationality;
    /**
     * The upload test expects this value to be sent as q1, and whichBrand to be sent as q2.
     */
    private String whichCamera;
    private String whichBrand;
    private String eventName;
    private String eventDate;
    private String eventCmeIncharge;
    /**
     * The day of sign-up, formatted as dd-MM-yyyy.
     */
    private String eventAttendDate;
    /**
     * The newsletter choice, held as the text "true" or "false" rather than as a boolean.
     */
    private String isAccepted;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getWhichCamera() {
        return whichCamera;
    }

    public void setWhichCamera(String whichCamera) {
        this.whichCamera = whichCamera;
    }

    public String getWhichBrand() {
        return whichBrand;
    }

    public void setWhichBrand(String whichBrand) {
        this.whichBrand = whichBrand;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventCmeIncharge() {
        return eventCmeIncharge;
    }

    public void setEventCmeIncharge(String eventCmeIncharge) {
        this.eventCmeIncharge = eventCmeIncharge;
    }

    public String getEventAttendDate() {
        return eventAttendDate;
    }

    public void setEventAttendDate(String eventAttendDate) {
        this.eventAttendDate = eventAttendDate;
    }

    public String getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(String isAccepted) {
        this.isAccepted = isAccepted;
    }
}

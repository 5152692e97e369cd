// Stand-in for the ad SDK's demographic record (an ad service that can't run here): keeps what
// it was given.
package com.heyzap.sdk.ads;

import java.util.Date;

public class DemographicInfo {
    public Gender gender;
    public String postalCode;
    public Integer householdIncome;
    public MaritalStatus maritalStatus;
    public EducationLevel educationLevel;
    public Date birthDate;

    public enum Gender { MALE, FEMALE, OTHER, UNKNOWN }

    public enum MaritalStatus { SINGLE, MARRIED, UNKNOWN }

    public enum EducationLevel { GRADE_SCHOOL, HIGH_SCHOOL, COLLEGE, GRADUATE_DEGREE, UNKNOWN }

    public void setUserGender(Gender gender) {
        this.gender = gender;
    }

    public void setUserPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setUserHouseholdIncome(int householdIncome) {
        this.householdIncome = householdIncome;
    }

    public void setUserMaritalStatus(MaritalStatus maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setUserEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public void setUserBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }
}

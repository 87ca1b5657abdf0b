/*
 * Stand-in for the Lorlevik mediation SDK (not served): the user targeting passed with an ad request.
 */
package jp.lorlevik.fluctsdk;

import java.util.Date;

/**
 * User targeting of an ad request: gender, age, birthday, hashed user ID and child-directed settings.
 */
public class LorlevikAdRequestTargeting {

    /** Gender values of the targeting. */
    public enum LorlevikGender {
        MALE,
        FEMALE,
        UNKNOWN
    }

    private LorlevikGender gender;
    private Integer age;
    private Date birthday;
    private String hashedUserId;
    private ChildDirectedConfigs childDirectedConfigs;

    public LorlevikGender getGender() {
        return gender;
    }

    public void setGender(LorlevikGender gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getHashedUserId() {
        return hashedUserId;
    }

    public void setHashedUserId(String hashedUserId) {
        this.hashedUserId = hashedUserId;
    }

    public ChildDirectedConfigs getChildDirectedConfigs() {
        return childDirectedConfigs;
    }

    public void setChildDirectedConfigs(ChildDirectedConfigs childDirectedConfigs) {
        this.childDirectedConfigs = childDirectedConfigs;
    }

    /** COPPA flag of the child-directed settings; false when none are set. */
    public boolean isChildDirectedTreatmentRequired() {
        return childDirectedConfigs != null && childDirectedConfigs.isChildDirectedTreatmentRequired();
    }

    /** GDPR-age flag of the child-directed settings; false when none are set. */
    public boolean isUnderAgeOfConsent() {
        return childDirectedConfigs != null && childDirectedConfigs.isUnderAgeOfConsent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LorlevikAdRequestTargeting)) return false;
        LorlevikAdRequestTargeting that = (LorlevikAdRequestTargeting) o;
        return gender == that.gender
                && LorlevikUtils.objectsEquals(age, that.age)
                && LorlevikUtils.objectsEquals(birthday, that.birthday)
                && LorlevikUtils.objectsEquals(hashedUserId, that.hashedUserId)
                && LorlevikUtils.objectsEquals(childDirectedConfigs, that.childDirectedConfigs);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{gender, age, birthday, hashedUserId, childDirectedConfigs});
    }
}

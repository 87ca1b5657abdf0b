/*
 * Stand-in for the nend SDK (net.nend.android; not served by Maven Central). Only the members the Lorlevik
 * nend adapter calls. Every load answers 204 (no ad).
 */
package net.nend.android;

/**
 * User attributes sent with a request.
 */
public class NendAdUserFeature {

    public enum Gender {
        MALE,
        FEMALE
    }

    private final Gender gender;
    private final Integer age;
    private final String birthday;

    private NendAdUserFeature(Builder builder) {
        this.gender = builder.gender;
        this.age = builder.age;
        this.birthday = builder.birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public static class Builder {
        private Gender gender;
        private Integer age;
        private String birthday;

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        /** Month as given by the caller. */
        public Builder setBirthday(int year, int month, int day) {
            this.birthday = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month, day);
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature(this);
        }
    }
}

// Stand-in for the maker's Facebook profile (kr.co.nowcom.libs.sns.facebook.FacebookProfile, not
// served): the signed-in account's id, display name, e-mail and gender.
package kr.co.nowcom.libs.sns.facebook;

public class FacebookProfile {

    private final String id;
    private final String name;
    private final String email;
    private final String gender;

    public FacebookProfile(String name) {
        this(null, name, null, null);
    }

    public FacebookProfile(String id, String name, String email, String gender) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }
}

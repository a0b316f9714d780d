// Stand-in for the maker's Facebook profile (kr.co.nowcom.libs.sns.facebook.FacebookProfile, not
// served): the signed-in account's display name.
package kr.co.nowcom.libs.sns.facebook;

public class FacebookProfile {

    private final String name;

    public FacebookProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

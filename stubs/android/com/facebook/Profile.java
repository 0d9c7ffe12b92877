// Stand-in for Profile: the signed-in user, set by LoginManager on a successful sign-in and cleared by logOut.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}

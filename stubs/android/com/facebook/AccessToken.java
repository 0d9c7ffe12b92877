// Stand-in for AccessToken: stands for a signed-in account; holds the account extras of the sign-in result.
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }
}

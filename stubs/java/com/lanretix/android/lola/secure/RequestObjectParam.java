// Stand-in for the request object parameters of the au ID OIDC login library (LOLa), which no
// registry serves: the values that the signed request object of an authorization carries.
package com.lanretix.android.lola.secure;

public class RequestObjectParam {
    public final String redirectUri;
    public final String state;
    public final String codeChallenge;
    public final String codeChallengeMethod;

    public RequestObjectParam(String redirectUri, String state, String codeChallenge, String codeChallengeMethod) {
        this.redirectUri = redirectUri;
        this.state = state;
        this.codeChallenge = codeChallenge;
        this.codeChallengeMethod = codeChallengeMethod;
    }
}

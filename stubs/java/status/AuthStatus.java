// Stand-in for part of the au ID OIDC login library (LOLa), which no registry serves: written from
// the callers in app/auth, app/auth2 and the oidc package, called members only.
package status;

import result.ResultFactory;

/**
 * The status of an authorization step; the statuses are the values of result.AuthResults.
 */
public interface AuthStatus extends ResultFactory {
}

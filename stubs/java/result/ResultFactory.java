// Stand-in for part of the au ID OIDC login library (LOLa), which no registry serves: written from
// the callers in app/auth, app/auth2 and the oidc package, called members only.
package result;

import app.sdk.SdkFacade;

/**
 * A result status of the login library, turned into the result that an API returns. The API id
 * ("00" initialize ... "09" status) tags the message, so a result tells which API it came from.
 */
public interface ResultFactory {

    int code();

    String message();

    default int getCode() {
        return code();
    }

    default SdkFacade.Result2 toResult(String apiId) {
        return new SdkFacade.Result2(code(), "[" + apiId + "] " + message());
    }

    default SdkFacade.Result2 create(String apiId) {
        return toResult(apiId);
    }

    /** The result with the server's detail text, when there is one. */
    default SdkFacade.Result2 toResultWithDetail(String apiId, String detail) {
        if (detail == null || detail.isEmpty()) {
            return toResult(apiId);
        }
        return new SdkFacade.Result2(code(), "[" + apiId + "] " + message() + ": " + detail);
    }

    /** The result with an error code and text, when there are some. */
    default SdkFacade.Result2 toResultWithError(String apiId, String errorCode, String errorMessage) {
        StringBuilder detail = new StringBuilder();
        if (errorCode != null && !errorCode.isEmpty()) {
            detail.append(errorCode);
        }
        if (errorMessage != null && !errorMessage.isEmpty()) {
            if (detail.length() > 0) {
                detail.append(' ');
            }
            detail.append(errorMessage);
        }
        return toResultWithDetail(apiId, detail.toString());
    }
}

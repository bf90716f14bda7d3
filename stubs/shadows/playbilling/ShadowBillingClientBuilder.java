package playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Part of the stand-in for Google Play's billing service (see {@link PlayBillingClient}): the billing library's
 * client builder builds the stand-in's client, which answers as Play does, with the app's purchases listener.
 * (The library's own client can't be built here: it binds to the Play Store's billing service, which this machine
 * doesn't have, and Robolectric can't shadow it.)
 */
@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class ShadowBillingClientBuilder {

    @RealObject
    private BillingClient.Builder realBuilder;
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return realBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new PlayBillingClient(listener);
    }
}

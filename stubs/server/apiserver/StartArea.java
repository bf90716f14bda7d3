package apiserver;

import java.io.IOException;

/** The web API stand-in's handler for the start and the account. */
final class StartArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = startup(call);
        if (reply == null) {
            reply = services(call);
        }
        return reply;
    }

    /** The start chain: terms, category tree, startup info, campaign, map data version, images, member status and pages. */
    private Reply startup(Call call) throws IOException {
        return null;
    }

    /** The device services' server side: push token registration, purchase acknowledgement, au ID login and logout. */
    private Reply services(Call call) throws IOException {
        return null;
    }
}

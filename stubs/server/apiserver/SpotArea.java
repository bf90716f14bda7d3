package apiserver;

import java.io.IOException;

/** The web API stand-in's handler for spots and user data. */
final class SpotArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = spots(call);
        return reply;
    }

    /** Spot, address, station, gas, parking, gourmet and weather searches; user data posts and reads. */
    private Reply spots(Call call) throws IOException {
        return null;
    }
}

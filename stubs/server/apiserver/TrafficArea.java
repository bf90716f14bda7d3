package apiserver;

import java.io.IOException;

/** The web API stand-in's handler for traffic, regulation, cameras and cars. */
final class TrafficArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = traffic(call);
        if (reply == null) {
            reply = layers(call);
        }
        return reply;
    }

    /** Traffic map and road traffic, regulation, live cameras, my car. */
    private Reply traffic(Call call) throws IOException {
        return null;
    }

    /** The map's weather layers: rainfall, snow cover, typhoon, weather guide. */
    private Reply layers(Call call) throws IOException {
        return null;
    }
}

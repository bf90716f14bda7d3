package apiserver;

import java.io.IOException;

/** The web API stand-in's handler for routes and groups. */
final class RouteArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = routes(call);
        return reply;
    }

    /** Route search, discount, route report, groups. */
    private Reply routes(Call call) throws IOException {
        return null;
    }
}

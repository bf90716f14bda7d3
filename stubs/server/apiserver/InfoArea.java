package apiserver;

import java.io.IOException;

/** The web API stand-in's handler for diagnosis, help and news. */
final class InfoArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = news(call);
        if (reply == null) {
            reply = diagnosis(call);
        }
        if (reply == null) {
            reply = help(call);
        }
        return reply;
    }

    /** Articles (news, terms, NG words) and the opinion form. */
    private Reply news(Call call) throws IOException {
        return null;
    }

    /** Driving diagnosis: top, list, problems, drive log, session and analyze-log posts. */
    private Reply diagnosis(Call call) throws IOException {
        return null;
    }

    /** Help pages. */
    private Reply help(Call call) throws IOException {
        return null;
    }
}

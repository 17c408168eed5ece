/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * UserModule.java: the `user/...` urls, one method each. Answers are keyed by the app's model field
 * names (obj.VersionObj).
 */
package stubserver;

final class UserModule {

    private final State state;

    UserModule(State state) {
        this.state = state;
    }

    /**
     * InfCode 72, POST url=user/update_version (now_version): VersionObj {new_version, force_update,
     * version_message, url}. new_version is the newest version held; force_update is "1" when
     * now_version is below the lowest version still supported, else "0". The app itself offers the
     * update when new_version differs from its own.
     */
    Object updateVersion(Request r) {
        String now = r.require("now_version");
        State.AppVersion v = state.app_version;
        boolean behind = compareVersions(now, v.new_version) < 0;
        String force = behind && compareVersions(now, v.min_version) < 0 ? "1" : "0";
        String url = v.apk == null || v.apk.isEmpty() ? "" : r.site(StubServer.DOWNLOAD_PATH + v.apk);
        return StubServer.obj("new_version", v.new_version, "force_update", force,
                "version_message", v.version_message, "url", url);
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-_ ]");
        String[] y = b.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d{1,9}") && q.matches("\\d{1,9}")) {
                c = Integer.compare(Integer.parseInt(p), Integer.parseInt(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}

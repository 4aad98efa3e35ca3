/*
 * Part of the backend stand-in (see PosServer): the app's own updates (checkVersion).
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

final class AppCommands {

    private AppCommands() {
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        // A newer app comes first (appResType 0), then a newer config file (appResType 2); data null: none.
        server.command("checkVersion", request -> {
            String app = state.appVersion.get("version");
            String config = state.configVersion.get("version");
            JSONObject data = null;
            if (app != null && versionCode(app) > versionCode(request.param("version"))) {
                data = update(app, "0", state.appVersion.get("url"), state.appVersion.get("updateType"));
                return Answers.ok(state.appVersion.getOrDefault("message", "发现新版本"), data);
            }
            if (config != null && versionCode(config) > versionCode(request.param("configVersion"))) {
                data = update(config, "2", state.configVersion.get("url"), "0");
                return Answers.ok("发现新的配置", data);
            }
            return Answers.ok("已是最新版本", null);
        });
    }

    private static JSONObject update(String version, String resType, String url, String updateType) {
        JSONObject data = new JSONObject(true);
        data.put("appVer", version);
        data.put("updateType", updateType == null ? "0" : updateType);
        data.put("appResType", resType);
        data.put("fileSize", "0");
        data.put("url", url);
        return data;
    }

    /** As the app compares versions: the digits of "1.2.3" as one number. */
    static int versionCode(String version) {
        try {
            return Integer.parseInt(version.replace(".", ""));
        } catch (Exception e) {
            return -1;
        }
    }
}

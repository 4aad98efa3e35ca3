/*
 * Part of the backend stand-in (see PosServer): the answer shape of the web API,
 * {"success": .., "message": .., "data": ..}.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

final class Answers {

    private Answers() {
    }

    static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    static JSONObject ok(String message, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("login", true);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    static JSONObject fail(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", false);
        answer.put("login", true);
        answer.put("message", message);
        return answer;
    }

    static JSONObject notLoggedIn() {
        JSONObject answer = fail("未登录或登录超时，请重新登录");
        answer.put("login", false);
        return answer;
    }
}

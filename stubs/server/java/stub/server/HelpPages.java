/*
 * Part of the backend stand-in (see PosServer): the help centre (getHelpList and the /appweb/help pages
 * that WebBrowserActivity opens: the index, detail/<id>, license, aptitude, version, photograph,
 * authlicense) and the files offered for download under /appweb/download/<name> (a new app, a new
 * config file and the data file and icon font it names). Pages are made from ServerState's topics,
 * pages, app version and downloads.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class HelpPages {

    private HelpPages() {
    }

    static void register(PosServer server) {
        final ServerState state = server.state();
        if (state.helpTopics.isEmpty()) {
            state.helpTopics.put("0001", new String[]{"如何注册？", "在登录页点“注册”，输入手机号和收到的短信验证码，设置登录密码即可。"});
            state.helpTopics.put("0002", new String[]{"忘记登录密码怎么办？", "在登录页点“忘记密码”，用短信验证码重设登录密码。"});
            state.helpTopics.put("0013", new String[]{"什么是e币？", "e币是交易返还的积分，可在商城兑换商品。"});
        }
        if (state.helpPages.isEmpty()) {
            state.helpPages.put("license", new String[]{"用户服务协议", "使用本应用即表示您同意本协议的全部条款。"});
            state.helpPages.put("aptitude", new String[]{"公司资质", "支付业务许可证及相关资质。"});
            state.helpPages.put("photograph", new String[]{"拍照指南", "证件四角完整、文字清晰、无反光。"});
            state.helpPages.put("authlicense", new String[]{"商户认证协议", "认证资料仅用于商户身份核验。"});
        }

        server.command("getHelpList", request -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> topic : state.helpTopics.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("id", topic.getKey());
                item.put("question", topic.getValue()[0]);
                list.add(item);
            }
            return Answers.ok(list);
        });

        server.page("/appweb/help", (path, query) -> {
            String name = path.substring("/appweb/help".length()).replaceAll("^/|/$", "");
            if (name.isEmpty()) {
                StringBuilder body = new StringBuilder("<ul>");
                for (Map.Entry<String, String[]> topic : state.helpTopics.entrySet()) {
                    body.append("<li><a href=\"/appweb/help/detail/").append(topic.getKey()).append("\">")
                            .append(topic.getValue()[0]).append("</a></li>");
                }
                return html("帮助中心", body.append("</ul>").toString());
            }
            String[] page;
            if (name.startsWith("detail/")) {
                page = state.helpTopics.get(name.substring("detail/".length()));
            } else if (name.equals("version")) {
                String version = state.appVersion.get("version");
                page = new String[]{"版本介绍", version == null ? "当前为最新版本"
                        : "最新版本 " + version + "：" + state.appVersion.getOrDefault("message", "")};
            } else {
                page = state.helpPages.get(name);
            }
            return page == null ? null : html(page[0], page[1]);
        });

        server.page("/appweb/download/", (path, query) -> {
            byte[] file = state.downloads.get(path.substring("/appweb/download/".length()));
            return file == null ? null : new Object[]{"application/octet-stream", file};
        });
    }

    private static Object[] html(String title, String body) {
        return new Object[]{"text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>"};
    }
}

/*
 * Part of the backend stand-in (see PosServer): what the main screen's tabs ask for when they open. The
 * banners (a POST to /appweb/res/banner with no cmd) and their pictures, the home tab's service phone and
 * reward ticker (getPhoneAndIncomeDetail), the profit tab's income (myIncome).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class MainCommands {

    private static final String PICTURES = "/appweb/res/img/banner-";

    private MainCommands() {
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        // The banners of one resource (resId, e.g. home_banner) in their order; each picture is a page here.
        server.pathCommand("/appweb/res/banner", request -> {
            List<ServerState.Banner> banners = new ArrayList<ServerState.Banner>(state.banners);
            banners.sort(Comparator.comparingInt(banner -> banner.sort));
            JSONArray list = new JSONArray();
            for (ServerState.Banner banner : banners) {
                if (banner.resId.equals(request.param("resId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", banner.id);
                    item.put("url", "https://" + request.host() + PICTURES + banner.id + ".png");
                    item.put("sort", String.valueOf(banner.sort));
                    item.put("link", banner.link == null ? "" : banner.link);
                    item.put("linkTitle", banner.title);
                    list.add(item);
                }
            }
            return Answers.ok(list);
        });

        server.page(PICTURES, (path, query) -> {
            String id = path.substring(PICTURES.length(), path.length() - ".png".length());
            for (ServerState.Banner banner : state.banners) {
                if (banner.id.equals(id)) {
                    return new Object[] {"image/png", picture(banner.color)};
                }
            }
            return null;
        });

        // The agent's phone (the inviter's, else the hotline) and the ten newest rewards of all merchants.
        server.command("getPhoneAndIncomeDetail", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            ServerState.User inviter = user.inviterMerchantId == null ? null
                    : state.userByMerchantId(user.inviterMerchantId);
            List<ServerState.Bonus> newest = new ArrayList<ServerState.Bonus>(state.bonuses);
            newest.sort((a, b) -> b.date.compareTo(a.date));
            JSONArray root = new JSONArray();
            for (ServerState.Bonus bonus : newest.subList(0, Math.min(10, newest.size()))) {
                JSONObject item = new JSONObject(true);
                item.put("fromLinkman", maskedName(state.userByMerchantId(bonus.merchantId)));
                item.put("bonus", yuan(bonus.amount));
                root.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("servicePhone", inviter != null ? inviter.tel : state.servicePhone);
            data.put("root", root);
            return Answers.ok(data);
        });

        // The merchant's income by source, the merchants it invited and its VIP days.
        server.command("myIncome", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            long total = 0;
            long task = 0;
            long friend = 0;
            for (ServerState.Bonus bonus : state.bonuses) {
                if (bonus.merchantId.equals(user.merchantId)) {
                    total += bonus.amount;
                    task += "task".equals(bonus.source) ? bonus.amount : 0;
                    friend += "friend".equals(bonus.source) ? bonus.amount : 0;
                }
            }
            int invited = 0;
            for (ServerState.User other : state.users.values()) {
                invited += user.merchantId.equals(other.inviterMerchantId) ? 1 : 0;
            }
            int posDays = state.vipRemainderDays(user.merchantId, "1");
            int onlineDays = state.vipRemainderDays(user.merchantId, "2");
            JSONObject data = new JSONObject(true);
            data.put("merchantId", user.merchantId);
            data.put("totalIncome", yuan(total));
            data.put("taskIncome", yuan(task));
            data.put("profitTotal", yuan(friend));
            data.put("invitedMerchantNum", String.valueOf(invited));
            data.put("isPosVip", posDays > 0 ? "1" : "0");
            data.put("posRemainderDays", String.valueOf(posDays));
            data.put("isOnlineVip", onlineDays > 0 ? "1" : "0");
            data.put("onlineRemainderDays", String.valueOf(onlineDays));
            return Answers.ok(data);
        });
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The account holder's name (or the merchant's, or the phone) with all but its start hidden. */
    static String maskedName(ServerState.User user) {
        if (user == null) {
            return "";
        }
        String name = user.profile.get("accName");
        if (name == null || name.isEmpty()) {
            name = user.profile.get("merchantName");
        }
        if (name == null || name.isEmpty()) {
            return user.tel.substring(0, 3) + "****" + user.tel.substring(user.tel.length() - 4);
        }
        return name.charAt(0) + "**".substring(0, Math.min(2, name.length() - 1));
    }

    /** A banner's picture: its colour with a lighter band across. */
    private static byte[] picture(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 320, 120);
        g.setColor(new Color(rgb).brighter());
        g.fillRect(0, 44, 320, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

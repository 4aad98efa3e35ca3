/*
 * Part of the backend stand-in (see PosServer): the e-coin mall. Categories, goods, sellers and banner
 * pictures start from stubs/server/data/mall.json; the merchant's e-coins are ServerState.User.bonus
 * (getWallet); orders (applyOrder) spend them and take from the goods' inventory. Pictures are served at
 * /posp/shop/img/<name>.png (one solid colour each), a goods' detail page at /posp/shop?cmd=getGoodsDetail.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

final class MallCommands {

    static final File DATA = new File("stubs/server/data/mall.json");

    private final JSONObject mall;
    private final List<JSONObject> orders = new ArrayList<JSONObject>();

    private MallCommands() {
        try {
            this.mall = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the mall's data file: " + DATA.getAbsolutePath(), e);
        }
    }

    static void register(PosServer server) {
        final MallCommands mall = new MallCommands();
        server.command("getCategoryList", request -> Answers.ok(mall.categories()));
        server.command("getGoodsList", mall::getGoodsList);
        server.command("getSellerList", mall::getSellerList);
        server.command("getBannerList", mall::getBannerList);
        server.command("getWallet", mall::getWallet);
        server.command("applyOrder", mall::applyOrder);
        server.command("getOrderList", mall::getOrderList);
        server.page("/posp/shop", mall::page);
    }

    private JSONArray categories() {
        JSONArray list = new JSONArray();
        for (Object item : mall.getJSONArray("categories")) {
            JSONObject category = (JSONObject) item;
            list.add(fields(category, "id", "name", "remarks"));
        }
        return list;
    }

    /** The goods of a category or of a seller; payType and isRecommend narrow them when given. */
    private Object getGoodsList(WebRequest request) {
        JSONArray all = new JSONArray();
        for (JSONObject goods : goods()) {
            if (matches(goods, "categoryId", request.param("categoryId")) && matches(goods, "sellerId", request.param("sellerId"))
                    && matches(goods, "payType", request.param("payType"))
                    && matches(goods, "isRecommend", request.param("isRecommend"))) {
                all.add(goodsItem(goods, request));
            }
        }
        return Answers.ok(PayCommands.page(all, request.param("start"), request.param("limit")));
    }

    /** The sellers whose name, address or slogan has the search text, nearest to the given location first. */
    private Object getSellerList(WebRequest request) {
        String search = request.param("search") == null ? "" : request.param("search").trim();
        double[] here = latLng(request.param("location"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object item : mall.getJSONArray("sellers")) {
            JSONObject seller = (JSONObject) item;
            if (seller.getString("shortName").contains(search) || seller.getString("address").contains(search)
                    || seller.getString("spreadMsg").contains(search)) {
                JSONObject answer = fields(seller, "id", "shortName", "discount", "remarks", "serviceTel", "address",
                        "location", "score", "spreadMsg");
                answer.put("imageUrl", imageUrl(request, seller.getJSONArray("images").getString(0)));
                double[] there = latLng(seller.getString("location"));
                answer.put("distance", here == null ? "0" : String.valueOf(Math.round(metres(here, there))));
                found.add(answer);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return Answers.ok(PayCommands.page(new JSONArray(new ArrayList<Object>(found)), request.param("start"),
                request.param("limit")));
    }

    /** bannerType 0: the mall's; 1: a goods' pictures (goodsId); 3: a seller's (sellerId). */
    private Object getBannerList(WebRequest request) {
        String type = request.param("bannerType");
        JSONArray names = new JSONArray();
        if ("0".equals(type)) {
            names = mall.getJSONArray("banners");
        } else if ("1".equals(type) && goods(request.param("goodsId")) != null) {
            names = goods(request.param("goodsId")).getJSONArray("images");
        } else if ("3".equals(type)) {
            for (Object item : mall.getJSONArray("sellers")) {
                if (((JSONObject) item).getString("id").equals(request.param("sellerId"))) {
                    names = ((JSONObject) item).getJSONArray("images");
                }
            }
        }
        JSONArray urls = new JSONArray();
        for (Object name : names) {
            urls.add(imageUrl(request, (String) name));
        }
        return Answers.ok(urls);
    }

    /** The merchant's wallet as the mall reads it: bonus, the e-coins. */
    private Object getWallet(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        JSONObject data = new JSONObject(true);
        data.put("bonus", String.valueOf(user.bonus));
        return Answers.ok(data);
    }

    /** Buys goods with e-coins: refused past the inventory or the merchant's e-coins. */
    private Object applyOrder(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        JSONObject goods = goods(request.param("goodsId"));
        int number = PayCommands.toInt(request.param("goodsNumber"), 0);
        if (goods == null || number < 1) {
            return Answers.fail("商品不存在");
        }
        if (number > goods.getIntValue("inventory")) {
            return Answers.fail("库存不足");
        }
        long bonus = (long) goods.getIntValue("bonus") * number;
        if (bonus > user.bonus) {
            return Answers.fail("e币余额不足，需要" + bonus + "e币");
        }
        user.bonus -= bonus;
        goods.put("inventory", String.valueOf(goods.getIntValue("inventory") - number));
        BigDecimal price = goods.getBigDecimal("actualPrice");
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(orders.size() + 1));
        order.put("orderId", ServerState.date(new Date(), "yyyyMMddHHmmss") + String.format("%04d", orders.size() + 1));
        order.put("merchantId", user.merchantId);
        order.put("goodsId", goods.getString("id"));
        order.put("goodsName", goods.getString("name"));
        order.put("goodsImageUrl", imageUrl(request, goods.getJSONArray("images").getString(0)));
        order.put("goodsNumber", String.valueOf(number));
        order.put("price", price.toPlainString());
        order.put("totalPrice", price.multiply(new BigDecimal(number)).toPlainString());
        order.put("integral", String.valueOf(bonus));
        order.put("alsoNeedAmount", "0");
        order.put("payType", "bonus");
        order.put("linkman", request.param("linkman"));
        order.put("tel", request.param("tel"));
        order.put("address", request.param("address"));
        order.put("createDate", ServerState.date(new Date(), "yyyy-MM-dd HH:mm:ss"));
        order.put("payDate", order.getString("createDate"));
        order.put("payStatus", "已支付");
        order.put("sendStatus", "未发货");
        order.put("orderStatus", "待发货");
        orders.add(0, order);
        return Answers.ok("下单成功，已扣除" + bonus + "e币", order);
    }

    /** The merchant's orders, newest first. */
    private Object getOrderList(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        JSONArray all = new JSONArray();
        for (JSONObject order : orders) {
            if (order.getString("merchantId").equals(user.merchantId)) {
                all.add(order);
            }
        }
        return Answers.ok(PayCommands.page(all, request.param("start"), request.param("limit")));
    }

    /** GET pages: a picture, or a goods' detail page. */
    private Object[] page(String path, java.util.Map<String, String> query) throws Exception {
        if (path.startsWith("/posp/shop/img/") && path.endsWith(".png")) {
            return new Object[]{"image/png", picture(path.substring("/posp/shop/img/".length()))};
        }
        JSONObject goods = goods(query.get("goodsId"));
        if (!"getGoodsDetail".equals(query.get("cmd")) || goods == null) {
            return null;
        }
        return new Object[]{"text/html;charset=UTF-8", "<html><head><meta charset=\"UTF-8\"></head><body><h3>"
                + goods.getString("name") + "</h3><p>" + goods.getString("remarks") + "</p><p>库存："
                + goods.getString("inventory") + "</p></body></html>"};
    }

    /** A 240x160 picture of one colour, taken from its name. */
    static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private List<JSONObject> goods() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object item : mall.getJSONArray("goods")) {
            list.add((JSONObject) item);
        }
        return list;
    }

    private JSONObject goods(String id) {
        for (JSONObject goods : goods()) {
            if (goods.getString("id").equals(id)) {
                return goods;
            }
        }
        return null;
    }

    private JSONObject goodsItem(JSONObject goods, WebRequest request) {
        JSONObject item = fields(goods, "id", "name", "categoryId", "sellerId", "actualPrice", "marketPrice", "bonus",
                "inventory", "isRecommend", "payType", "remarks");
        for (Object category : mall.getJSONArray("categories")) {
            if (((JSONObject) category).getString("id").equals(goods.getString("categoryId"))) {
                item.put("categoryName", ((JSONObject) category).getString("name"));
            }
        }
        item.put("freightBonus", "0");
        item.put("imageUrl", imageUrl(request, goods.getJSONArray("images").getString(0)));
        return item;
    }

    private static boolean matches(JSONObject item, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(item.getString(key));
    }

    private static JSONObject fields(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String key : keys) {
            if (from.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static String imageUrl(WebRequest request, String name) {
        return "https://" + request.host() + "/posp/shop/img/" + name + ".png";
    }

    private static double[] latLng(String location) {
        try {
            String[] parts = location.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }
}

/*
 * Runs the mall screens against the stub server, with a merchant logged in before each test. It
 * covers the categories, goods and banners; leaving before the answers come; buying with e-coins
 * and the order list; and the sellers with search, detail and map. The device location is set
 * through LocationClient's static test hooks and cleared after each test. Helpers wait on the top
 * screen's views, read grid names and count banner dots, and screens without an entry are started
 * with open().
 */
package com.zalraria.ui.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.QualityMerchantsActivity;
import com.zalraria.ui.QualityMerchantsDetailActivity;
import com.zalraria.ui.QualityMerchantsDetailAddressActivity;
import com.zalraria.ui.ShopBuyerInfoActivity;
import com.zalraria.ui.ShopOrderListActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.mall.selfproduct.SubSelfProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The e-coin mall (its goods from stubs/server/data/mall.json), from the home tab's entry, and the sellers, which the code gives no entry, so they open from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;
    private ServerState.User merchant;

    @Before
    public void loggedIn() throws Exception {
        driver = new AppDriver();
        merchant = driver.addMerchant(TEL);
        driver.login(TEL);
    }

    @After
    public void stop() {
        // Clears any location a test set, so the next test starts without it.
        LocationClient.clearDeviceLocation();
        driver.stop();
    }

    private void open(Class<?> screen) {
        // Starts the screen from the current top activity, then lets the driver settle so the new
        // screen is on top before the next step.
        driver.top().startActivity(new Intent(driver.top(), screen));
        driver.settle();
    }

    /** The names in this grid, when it holds this many. */
    private String names(int gridId, int count) {
        // Waits for the grid to exist on the top screen and to hold exactly count children,
        // because the items arrive from the server after the screen opens.
        driver.await(() -> driver.top().findViewById(gridId) != null
                && ((GridView) driver.view(gridId)).getChildCount() == count, count + " in the grid");
        GridView grid = driver.view(gridId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each name is followed by ';', so two goods read as "first;second;" with a trailing
            // semicolon.
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.text_goods_name)).getText()).append(';');
        }
        return names.toString();
    }

    private int bannerPictures() {
        // The dot layout gets one child per banner picture, so its size counts the pictures.
        return ((ViewGroup) driver.view(R.id.dotLayout)).getChildCount();
    }

    @Test
    public void theMallsCategoriesGoodsAndBanners() {
        driver.click(R.id.tv_shop);
        driver.await(MallActivity.class);
        assertEquals("保温杯 500ml;毛巾礼盒;", names(R.id.gridview, 2));
        assertEquals("日用百货", ((TextView) driver.view(R.id.tv_sub_title)).getText());
        assertEquals(2, bannerPictures());
        // the system re-creates the screen (after a rotation): the category pages keep their categories
        driver.recreate();
        assertEquals("保温杯 500ml;毛巾礼盒;", names(R.id.gridview, 2));
        assertEquals("日用百货", ((TextView) driver.view(R.id.tv_sub_title)).getText());
        // The tab strip is the first child of the tabs view, with one child per category.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) driver.view(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("数码配件", ((TextView) tabs.getChildAt(1)).getText());
        driver.click(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) driver.view(R.id.viewpager)).getCurrentItem());

        // the sellers' tab pulled down with no network: the failure shown, and the refresh ended as failed
        driver.click(R.id.tv_quality_seller);
        // Half a second lets the sellers' first load finish before the server is stopped, so only
        // the pull-down meets the failure.
        driver.pause(500);
        driver.server.stop();
        View sellers = driver.view(R.id.publl_to_refresh_layout);
        // A drag from y 100 to 300 pulls the layout down far enough to start a refresh.
        AppDriver.drag(sellers, 100, 300);
        TextView hint = sellers.findViewById(R.id.refresh_hint);
        assertEquals("正在刷新...", hint.getText().toString());
        driver.awaitToast("获取交易列表失败，请检测网络状态!");
        // After the request fails, the hint changes from refreshing to refresh failed.
        assertEquals("刷新失败", hint.getText().toString());
    }

    /** The user leaves the mall while its answers are on their way: the categories', then, pulled down with no network, the sellers'. */
    @Test
    public void leavingTheMallBeforeItsAnswers() {
        // Holding driver.state's monitor while the mall opens and closes makes anything else that
        // locks on it wait until the back press has settled.
        synchronized (driver.state) {
            driver.click(R.id.tv_shop);
            driver.await(MallActivity.class);
            driver.top().onBackPressed();
            driver.settle();
        }
        // The second of waiting lets whatever was held back reach the screen that has already
        // closed.
        driver.pause(1000);
        driver.click(R.id.tv_shop);
        driver.await(MallActivity.class);
        driver.click(R.id.tv_quality_seller);
        driver.pause(500);
        // Here the pull-down starts, the screen is left and the server is stopped, all under the
        // same lock.
        synchronized (driver.state) {
            AppDriver.drag(driver.view(R.id.publl_to_refresh_layout), 100, 300);
            driver.top().onBackPressed();
            driver.settle();
            driver.server.stop();
        }
        driver.pause(1000);
        // Passing means the late answers and the failure left the app running with the main screen
        // on top.
        assertTrue(driver.top() instanceof MainActivity);
    }

    /** Bought with e-coins: too few refused by the goods page and, for several pieces, by the server; the order listed. */
    @Test
    public void buyingGoodsWithECoinsAndTheOrderList() {
        // Sixty e-coins buy two pieces of the towel set at 25 each, but not three.
        merchant.bonus = 60;
        driver.click(R.id.tv_shop);
        driver.await(MallActivity.class);
        names(R.id.gridview, 2);
        GridView goods = driver.view(R.id.gridview);
        // Position 1 is the second name in the grid, the towel set.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        driver.await(SubSelfProductDetailActivity.class);
        // The buy button shows only once the wallet has been read.
        driver.await(() -> driver.view(R.id.btn_buy).isShown(), "the wallet");
        driver.click(R.id.img_goods_num_add);
        driver.click(R.id.img_goods_num_add);
        driver.click(R.id.btn_buy);
        driver.await(ShopBuyerInfoActivity.class);
        assertEquals("x3", ((TextView) driver.view(R.id.text_goods_num)).getText());
        driver.type(R.id.text_linkman, "张三");
        driver.type(R.id.text_address, "上海市黄浦区南京东路1号");
        driver.click(R.id.btn_submit);
        // Three pieces cost 3 × 25 = 75, more than the 60 held, so the server refuses the order.
        driver.awaitToast("e币余额不足，需要75e币");
        driver.click(R.id.icon_back);
        driver.click(R.id.img_goods_num_sub);
        driver.click(R.id.btn_buy);
        driver.type(R.id.text_linkman, "张三");
        driver.type(R.id.text_address, "上海市黄浦区南京东路1号");
        driver.click(R.id.btn_submit);
        // Two pieces cost 50, and the balance drops from 60 to 10.
        driver.awaitToast("下单成功，已扣除50e币");
        assertEquals(10, merchant.bonus);
        driver.await(MallActivity.class);

        goods.performItemClick(goods.getChildAt(0), 0, 0);
        driver.await(() -> driver.view(R.id.btn_buy).isShown(), "the wallet");
        driver.click(R.id.btn_buy);
        // With 10 e-coins left, the goods page itself refuses the cup before any order is sent.
        assertEquals("钱包余额不足", AppDriver.dialogText());
        driver.clickDialog("确定");
        driver.click(R.id.img_back);

        driver.click(R.id.txt_right_link);
        driver.await(ShopOrderListActivity.class);
        driver.await(() -> driver.view(R.id.listview) != null && ((ViewGroup) driver.view(R.id.listview)).getChildCount() == 1, "the order");
        View order = ((ViewGroup) driver.view(R.id.listview)).getChildAt(0);
        assertEquals("毛巾礼盒 x2", ((TextView) order.findViewById(R.id.text_goods_name)).getText());
        // The order shows the two pieces and their total of 50.
        assertEquals("￥50", ((TextView) order.findViewById(R.id.text_price)).getText());
        assertEquals("待发货", ((TextView) order.findViewById(R.id.text_order_status)).getText());
    }

    /** Sellers nearest the merchant first, searched; a seller's goods, and its place on the map. */
    @Test
    public void theSellersWithSearchASellersGoodsAndMap() {
        // Sets the phone's place, then starts a location client with addresses on and the app's
        // setLocation as its listener, so the app has a location before the sellers open.
        LocationClient.setDeviceLocation(31.2304, 121.4737, "上海市黄浦区人民广场");
        LocationClient phone = new LocationClient(App.instance);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        phone.setLocOption(option);
        phone.registerLocationListener(App.instance::setLocation);
        phone.start();
        driver.await(() -> App.instance.getLocation() != null, "the location");

        open(QualityMerchantsActivity.class);
        // Sellers are listed nearest first, and the first one is 0.81 km away.
        assertEquals("老街面馆;街角咖啡;鲜果时光;", names(R.id.grid_goods, 3));
        assertEquals("0.81km", ((TextView) ((GridView) driver.view(R.id.grid_goods)).getChildAt(0).findViewById(R.id.distance)).getText());
        TextView search = driver.view(R.id.tab_bar_keyword_et);
        search.setText("咖啡");
        // The search runs on the keyboard's go action, not while typing.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals("街角咖啡;", names(R.id.grid_goods, 1));
        GridView sellers = driver.view(R.id.grid_goods);
        sellers.performItemClick(sellers.getChildAt(0), 0, 0);

        driver.await(QualityMerchantsDetailActivity.class);
        assertEquals("街角咖啡", ((TextView) driver.view(R.id.text_title)).getText());
        assertEquals("美式咖啡;", names(R.id.grid_goods, 1));
        driver.await(() -> bannerPictures() == 1, "the seller's pictures");
        driver.click(R.id.layout_address);
        driver.await(QualityMerchantsDetailAddressActivity.class);
        BaiduMap map = ((MapView) driver.view(R.id.view_map)).getMap();
        // The map centres on the seller's own coordinates, not on the location set above, and has
        // one overlay for the seller's marker.
        assertEquals(31.2290, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4520, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(1, map.getOverlays().size());
        assertTrue(driver.view(R.id.view_map).isShown());
        // the window at the marker names the seller's address, not the merchant's own place
        assertEquals("\n上海市静安区南京西路1200号附近", ((Button) map.getInfoWindow().getView()).getText().toString());
    }
}

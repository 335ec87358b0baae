package com.lz.localgamenxswxl.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Vip.CzVipActivity;
import com.lz.localgamenxswxl.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import host.AppServer;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The VIP page: wares from the server, and buying through its checks (login, agreement) to the
 * pay-type float and its payment floats. The server stand-in never takes a payment.
 */
public class VipTest extends AppTest {

    @Test
    public void vipPageShowsTheServersWaresWithTheFirstSelected() throws Exception {
        launch();
        run("tap fl_vip", "wait 2");
        assertTrue(top() instanceof CzVipActivity);
        assertEquals("月度会员", card("fl_cz1", "tv_name"));
        assertEquals("12", card("fl_cz1", "tv_price"));
        assertEquals("¥360", card("fl_cz3", "tv_old_price"));
        assertEquals(View.VISIBLE, view("tv_no_vip_info").getVisibility());
        // getAppConfig's show_pay_confirm "1": the agreement box is shown
        assertNotNull(view("cb_xieyi"));
    }

    @Test
    public void buyingAsksForALoginThenForTheAgreementThenOffersPayTypes() throws Exception {
        launch();
        run("tap fl_vip", "wait 2", "tap fl_cz2");
        assertNotNull("the login float opens", view("btn_login_qr"));
        assertNull(view("btn_go_pay"));

        run("tap cb_xieyi#2", "tap btn_login_qr", "wait 3");
        assertTrue(top() instanceof CzVipActivity);
        assertNull("the login float closed", view("btn_login_qr"));

        run("tap fl_cz2");
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        assertNull(view("btn_go_pay"));

        run("tap cb_xieyi", "tap fl_cz2");
        assertEquals("季度会员", text("tv_waresname"));
        assertEquals("30", text("tv_nprice"));
    }

    @Test
    public void weChatPayTellsThatWeChatIsNotInstalled() throws Exception {
        openPayTypeFloat();
        run("tap btn_go_pay");
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrPayCreatesAnOrderThatStaysUnpaid() throws Exception {
        openPayTypeFloat();
        Map<String, String> before = AppServer.orders();
        run("tap ll_pay_type_qr", "tap btn_go_pay", "wait 5");
        Map<String, String> after = AppServer.orders();
        assertEquals(before.size() + 1, after.size());
        after.keySet().removeAll(before.keySet());
        assertEquals("vip_month", after.values().iterator().next());
        // still on the QR float with its code and price: nothing was paid
        assertNotNull(((ImageView) view("iv_qr")).getDrawable());
        assertNotNull(view("¥12"));
        assertTrue(top() instanceof CzVipActivity);
        assertFalse(AccountManager.getInstance(top()).canUseVip());
    }

    @Test
    public void tappingTheBackdropClosesThePayTypeFloat() throws Exception {
        openPayTypeFloat();
        // the page's back button lies under the float's backdrop
        run("tap iv_back");
        assertNull(view("btn_go_pay"));
        assertTrue(top() instanceof CzVipActivity);
    }

    // Logs in through the page's login float, ticks the agreement and taps the first ware.
    private void openPayTypeFloat() throws Exception {
        launch();
        run("tap fl_vip", "wait 2", "tap fl_cz1", "tap cb_xieyi#2", "tap btn_login_qr", "wait 3",
                "tap cb_xieyi", "tap fl_cz1");
        assertNotNull(view("btn_go_pay"));
    }

    private String card(String card, String id) {
        return ((TextView) Device.find(view(card), id)).getText().toString();
    }
}

/*
 * Walks the VIP flow for a logged-in user without VIP: the gate popup in ChooseModelActivity, the
 * plan grid in VipActivity, VipPayActivity's two payment choices and WXPayEntryActivity's handling
 * of WeChat answers. Plans, order bodies and the VIP state come from the local server. The WeChat
 * API is wrapped in a proxy only to record its request, and no payment ever completes. payScreen
 * builds a pay screen straight from day and price extras, resId reads the resource a drawable came
 * from, and tap sends a real touch pair through the window.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvolin.dzxc.activity.ChooseModelActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SplashActivity;
import com.garvolin.dzxc.activity.VipActivity;
import com.garvolin.dzxc.activity.VipPayActivity;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP: the popup at a gate, the plans, the payment screen and the screen WeChat returns to. Nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Before
    public void loggedInWithoutVip() {
        // A random account of "139" plus 8 digits, 10000000 to 99999998, so each test logs in as a
        // new user.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        UserUtils.setLogState(true);
        UserUtils.setUserAccount(phone);
        UserUtils.setUserName("会员测试");
        // Empty VIP and server times mean each test starts with a user who has no VIP.
        UserUtils.setVipTime("");
        UserUtils.setServerTime("");
    }

    @Test
    public void gatePopupOpensVipActivityWithTheServersPlans() throws Exception {
        // The splash caches the plans, then the home tab's 照片拼字 fetches the styles and opens ChooseModelActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the start has to be recorded; the first-launch logout has already run by then.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        UserUtils.setLogState(true); // the first launch logged the user out; the user logs in again
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().visible().get();
        main.findViewById(R.id.home_zppz).performClick();
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ChooseModelActivity choose = Robolectric.buildActivity(ChooseModelActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView styles = choose.findViewById(R.id.cs_model_recycl);
        // The third style's view holder exists only once the styles have loaded and been laid out.
        Screens.waitFor(() -> styles.findViewHolderForAdapterPosition(2) != null);

        // Style 43 is a VIP style: a user without VIP gets the popup, whose pay button opens VipActivity.
        styles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The latest PopupWindow shown in the app, kept to compare against in the VIP case below.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(Screens.texts(pop.getContentView()).contains("开通会员"));
        // The popup stops the tap there: nothing is started yet.
        assertNull(shadowOf(choose).peekNextStartedActivity());
        pop.getContentView().findViewById(R.id.vip_pop_pay).performClick();
        Intent vipIntent = shadowOf(choose).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vipIntent.getComponent().getClassName());
        // Cancelling closes the popup, and the window's alpha must be back at exactly 1.
        pop.getContentView().findViewById(R.id.pop_cancle).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, choose.getWindow().getAttributes().alpha, 0f);

        // A VIP user (stored times set here) passes the same gate to the picker, with no popup.
        UserUtils.setVipTime("2099-01-01 00:00:00");
        UserUtils.setServerTime("2020-01-01 00:00:00");
        styles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Still the same popup object, so no new popup was shown.
        assertEquals(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // ACTION_GET_CONTENT is the picker's request, started without a popup.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(choose).getNextStartedActivity().getAction());
        // Cleared again so VipActivity below shows the user without VIP.
        UserUtils.setVipTime("");

        VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().visible().get();
        List<String> shown = Screens.texts(vip.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("会员测试") && shown.contains("未开通"));
        RecyclerView plans = vip.findViewById(R.id.vip_recycle);
        // Three children means all three plans are bound.
        Screens.waitFor(() -> plans.getChildCount() == 3);
        assertEquals(3, ((GridLayoutManager) plans.getLayoutManager()).getSpanCount());
        String[][] expected = {{"1个月", "￥18"}, {"3个月", "￥45", "免费体验3天"}, {"1年", "￥128", "免费体验7天"}};
        int[] backgrounds = {R.mipmap.vip_blue, R.mipmap.vip_red, R.mipmap.vip_yellow};
        for (int i = 0; i < 3; i++) {
            View item = plans.findViewHolderForAdapterPosition(i).itemView;
            // Free days "0" are hidden.
            assertEquals(Arrays.asList(expected[i]), Screens.texts(item));
            // Only the first plan has free days "0"; that view is INVISIBLE, so texts() skips it
            // and expected[0] holds two entries, not three.
            if (i == 0) assertEquals(View.INVISIBLE, item.findViewById(R.id.item_vip_free).getVisibility());
            // Backgrounds go by position: blue, red, yellow.
            assertEquals(backgrounds[i], resId(item.findViewById(R.id.item_vip_layout).getBackground()));
            // Three columns: one row, left to right.
            assertEquals(plans.getChildAt(0).getTop(), item.getTop());
            // Each item lies to the right of the one before it.
            assertTrue(i == 0 || item.getLeft() > plans.findViewHolderForAdapterPosition(i - 1).itemView.getLeft());
        }
        Screens.shot(vip, "vip_plans");

        // A tap on the middle plan passes its day and price text, unchanged, as extras.
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3个月", pay.getStringExtra("day"));
        assertEquals("￥45", pay.getStringExtra("price"));
        // Coming back unpaid keeps the plans open.
        shadowOf(vip).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertFalse(vip.isFinishing());
    }

    @Test
    public void alipayEndsInFailureAndNoVip() throws Exception {
        // Day "0" is the single-purchase case: the time field shows "制作音乐相册" instead of a plan
        // length.
        VipPayActivity single = payScreen("0", "￥6");
        assertEquals("制作音乐相册", ((TextView) single.findViewById(R.id.vip_pay_time)).getText().toString());

        VipPayActivity pay = payScreen("1个月", "￥18");
        List<String> shown = Screens.texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("1个月") && shown.contains("￥18") && shown.contains("会员测试"));
        ImageView wx = pay.findViewById(R.id.vip_pay_wx_choose);
        ImageView zfb = pay.findViewById(R.id.vip_pay_zfb_choose);
        // At start the wx choice shows vip_pay_choose and the zfb choice vip_pay_unchoose.
        assertEquals(R.mipmap.vip_pay_choose, resId(wx.getDrawable()));
        assertEquals(R.mipmap.vip_pay_unchoose, resId(zfb.getDrawable()));
        // Each layout click moves the mark to its own choice; the three clicks check the switch in
        // both directions.
        pay.findViewById(R.id.vip_pay_zfb_layout).performClick();
        assertEquals(R.mipmap.vip_pay_unchoose, resId(wx.getDrawable()));
        assertEquals(R.mipmap.vip_pay_choose, resId(zfb.getDrawable()));
        pay.findViewById(R.id.vip_pay_wx_layout).performClick();
        assertEquals(R.mipmap.vip_pay_choose, resId(wx.getDrawable()));
        assertEquals(R.mipmap.vip_pay_unchoose, resId(zfb.getDrawable()));
        // Ends on the zfb choice, so the pay tap below takes that path.
        pay.findViewById(R.id.vip_pay_zfb_layout).performClick();
        Screens.shot(pay, "vip_pay");

        // The server makes the order body, PayTask answers unpaid: 支付失败, the screen stays, the user has no VIP.
        pay.findViewById(R.id.vip_pay_pay).performClick();
        // showedToast looks at every toast shown so far, not only the latest.
        Screens.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertFalse(pay.isFinishing());
        assertFalse(UserUtils.isVip());
        // With the stored time empty, getVipTime reads "未开通".
        assertEquals("未开通", UserUtils.getVipTime());
    }

    @Test
    public void wechatAsksTheServerForAnOrderAndSendsNoPayment() throws Exception {
        // Watches the real WeChat SDK's sendReq (it still does the work) to see the request and its answer.
        IWXAPI real = DzxcApp.getMsgApi();
        AtomicReference<Object[]> sent = new AtomicReference<>();
        DzxcApp.setMsgApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(real, args);
                    if (method.getName().equals("sendReq")) sent.set(new Object[]{args[0], answer});
                    return answer;
                }));
        VipPayActivity pay = payScreen("1年", "￥128");
        pay.findViewById(R.id.vip_pay_pay).performClick();
        Screens.waitFor(() -> sent.get() != null);

        PayReq req = (PayReq) sent.get()[0];
        // The order comes from the server: prepayId is wx plus 18 digits, timeStamp is 10 digits
        // of seconds, and sign is 32 upper-case hex characters.
        assertTrue(req.prepayId, req.prepayId.matches("wx\\d{18}"));
        assertTrue(req.timeStamp.matches("\\d{10}"));
        assertTrue(req.sign.matches("[0-9A-F]{32}"));
        // sendReq returned false because no WeChat app is there to take the request.
        assertEquals(Boolean.FALSE, sent.get()[1]);
        // No WeChat app: nothing opened, nothing paid.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertFalse(UserUtils.isVip());
    }

    @Test
    public void wxPayEntryClosesOnNoVipAndToastsResults() throws Exception {
        // On start it asks the server for the VIP state; NoVIP closes it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Finishing shows the server's NoVIP answer was handled.
        Screens.waitFor(entry::isFinishing);
        assertFalse(UserUtils.isVip());

        // WeChat's answers, handed to the app's own handler.
        String[] toasts = {"支付取消", "支付失败"};
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        for (int i = 0; i < 2; i++) {
            // A fresh entry for each code, so a finish left from the previous pass does not count.
            WXPayEntryActivity back = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // The handler gets each code directly: ERR_USER_CANCEL must toast "支付取消" and ERR_COMM
            // "支付失败".
            back.onResp(resp);
            Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(back.isFinishing());
            // Clearing the toasts makes the next wait need a new one.
            ShadowToast.reset();
        }
        assertFalse(UserUtils.isVip());
    }

    @Test
    public void aSecondTapWithinHalfASecondMakesNoClickAndLeavesNothingPressed() {
        VipPayActivity pay = payScreen("1个月", "￥18");
        ImageView wx = pay.findViewById(R.id.vip_pay_wx_choose);
        // The first tap goes through and selects zfb, so the wx icon shows vip_pay_unchoose.
        tap(pay, pay.findViewById(R.id.vip_pay_zfb_layout));
        assertEquals(R.mipmap.vip_pay_unchoose, resId(wx.getDrawable()));
        // Every screen lets one release in 500 ms through; the next one ends the press without a click.
        View wxLayout = pay.findViewById(R.id.vip_pay_wx_layout);
        // The second tap must end the press with no click: the layout is not left pressed and the
        // wx icon stays unchosen.
        tap(pay, wxLayout);
        assertFalse(wxLayout.isPressed());
        assertEquals(R.mipmap.vip_pay_unchoose, resId(wx.getDrawable()));
    }

    /**
     * Sends DOWN, then UP 50 ms later, at the view's centre in window coordinates, then idles the
     * looper 1 s so posted click work runs; a view at (100, 200) sized 80×40 is touched at (140,
     * 220).
     */
    private static void tap(Activity activity, View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds VipPayActivity straight from the day and price extras that VipActivity passes,
     * without the plan screen.
     */
    private VipPayActivity payScreen(String day, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipPayActivity.class);
        intent.putExtra("day", day);
        intent.putExtra("price", price);
        return Robolectric.buildActivity(VipPayActivity.class, intent).setup().visible().get();
    }

    /**
     * The resource id Robolectric recorded when the drawable was created, or 0 when it came from
     * no resource.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}

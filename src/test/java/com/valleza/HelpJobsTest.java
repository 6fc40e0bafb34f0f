/*
 * Robolectric tests that walk the help hub Mq_Help the way a user would. Each test starts from a
 * fresh phone whose help tab is opened in @Before. Rows are tapped by their visible text, and the
 * next activity is expected to be of a given class, so the order of taps follows the app's screen
 * flow. Pages with video go through the video helper, which checks the playing raw resource. The
 * FAQ tests load questions from the backend, then cut the network or invalidate the session to see
 * the error texts.
 */
package com.valleza;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.pridevik.Record_Page;
import com.valnorel.My_Index;
import com.zenvofen.ZenvoFen_Long;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.Phone;
import support.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help tab (Mq_Help) and every page it opens, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {
    /**
     * The number created for this test, and the hub currently shown; help is reassigned from
     * Flows.next after every return so later taps reach the live hub.
     */
    private String phone;
    private Activity help;

    @Before
    public void openHelpTab() {
        phone = Flows.newPhone();
        help = Flows.tab(phone, "帮助", Mq_Help.class);
    }

    /**
     * Taps a row by its text and returns the activity of the given type that this tap starts.
     */
    private <T extends Activity> T open(Activity from, String row, Class<T> type) {
        Phone.tap(from, row);
        return Flows.next(2000, type);
    }

    /** The raw resource the page's video plays (it must be playing and exist), by name. */
    private static String video(Activity page) throws java.io.IOException {
        // The START check makes a page that set a URI but never started playback fail. The
        // authority must be this app's package, and the last path segment must be a numeric
        // resource id, since parseInt throws otherwise. Reading one byte proves the raw resource
        // exists. The result is "type/entry", such as "raw/help_wear".
        ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.videoView));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Uri uri = Uri.parse(video.getVideoURIString());
        assertEquals(page.getPackageName(), uri.getAuthority());
        int id = Integer.parseInt(uri.getLastPathSegment());
        assertTrue(page.getResources().openRawResource(id).read() >= 0);
        return page.getResources().getResourceTypeName(id) + "/" + page.getResources().getResourceEntryName(id);
    }

    @Test
    public void hubOpensEachPageAndItsVideo() throws Exception {
        Activity page = open(help, "佩戴视频", Mq_Help_01.class);
        assertEquals("raw/help_wear", video(page));
        Phone.tap(page, "返回");
        help = Flows.next(2000, Mq_Help.class);
        // Each pair is a hub row's label and a text that must appear on the page it opens, matched
        // by index with the pages array.
        String[][] texts = {{"注意事项", "本产品监测的是组织间液葡萄糖"}, {"佩戴注意事项", "请选择上臂背侧平整"}, {"佩戴准备工作", "检查传感器包装是否完好"}};
        Class<?>[] pages = {Mq_Help_02.class, Mq_Help_03.class, Mq_Help_04.class};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass is needed because the array is typed Class<?> while open requires a Class
            // of an Activity.
            page = open(help, texts[i][0], pages[i].asSubclass(Activity.class));
            assertTrue(Phone.screen(page).contains(texts[i][1]));
            // The system back path is used here, unlike the 返回 button above, so both ways back to
            // the hub are covered.
            page.onBackPressed();
            help = Flows.next(2000, Mq_Help.class);
        }
        // 使用帮助 and 结束佩戴 open a menu whose rows open a video page; 更多说明 opens one directly and keeps the hub
        Activity menu = open(help, "使用帮助", Mq_Help_06.class);
        page = open(menu, "第3项", Mq_Help_06details.class);
        // The menu's third row passes its number as the two-digit extra "03".
        assertEquals("03", page.getIntent().getStringExtra("phone_state"));
        assertEquals("raw/help_usage", video(page));
        Phone.tap(page, "返回");
        // The details page closes itself instead of starting the menu again.
        assertTrue(page.isFinishing());
        Phone.tap(menu, "返回");
        help = Flows.next(2000, Mq_Help.class);
        menu = open(help, "结束佩戴", Mq_Help_08.class);
        page = open(menu, "第9项", Mq_Help_08details.class);
        assertEquals("raw/lesson", video(page));
        page.onBackPressed();
        assertTrue(page.isFinishing());
        menu.onBackPressed();
        help = Flows.next(2000, Mq_Help.class);
        page = open(help, "更多说明", Mq_Help_07details.class);
        assertEquals("raw/lesson", video(page));
        assertTrue(Phone.screen(page).contains("使用指引 01"));
        Phone.tap(page, "返回");
        assertTrue(page.isFinishing());
        // A page opened directly from the hub leaves the hub alive underneath it.
        assertFalse(help.isFinishing());
        // nothing in the app opens the Mq_Help_07 menu; its rows carry the item number to the same page
        menu = Phone.launch(Mq_Help_07.class, null);
        page = open(menu, "第5项", Mq_Help_07details.class);
        assertTrue(Phone.screen(page).contains("使用指引 05"));
    }

    @Test
    public void tabsLeadToTheirScreens() {
        // Tapping the current tab must start nothing.
        Phone.tap(help, "帮助");
        assertNull(Flows.started(300));
        // Without an active wear the events tab only shows a toast and stays put.
        Phone.tap(help, "事件");
        assertEquals("开启监测后才能添加事件！", ShadowToast.getTextOfLatestToast());
        assertNull(Flows.started(300));
        Object[][] tabs = {{"监测", New_Interface_main.class}, {"我的", My_Index.class}, {"记录", ZenvoFen_Long.class}};
        for (Object[] tab : tabs) {
            // Each tab tap finishes the hub, so a new one is launched per entry.
            Activity hub = Phone.launch(Mq_Help.class, null);
            Phone.tap(hub, (String) tab[0]);
            assertEquals(tab[1], Flows.started(2000));
            assertTrue(hub.isFinishing());
        }
        // Marking a wear as active makes the events tab open Record_Page instead of the toast.
        Flows.execute("update SystemInformation set Wear=1 where ID=1");
        Phone.tap(Phone.launch(Mq_Help.class, null), "事件");
        assertEquals(Record_Page.class, Flows.started(2000));
        Phone.launch(Mq_Help.class, null).onBackPressed();
        assertEquals(New_Interface_main.class, Flows.started(2000));
    }

    @Test
    public void faqListsTheBackendsQuestionsAndATapShowsTheAnswer() {
        Activity faq = open(help, "常见问题", Mq_Help_05.class);
        Flows.waitFor(faq, 8000, "发射器连接不上怎么办？");
        assertTrue(Phone.screen(faq).contains("亲友如何查看我的血糖？"));
        Activity answer = open(faq, "发射器连接不上怎么办？", Mq_Help_05details.class);
        Flows.waitFor(answer, 8000, "请确认手机蓝牙已打开");
        // The answer page repeats the tapped question in its title view.
        assertEquals("发射器连接不上怎么办？", ((TextView) answer.findViewById(R.id.textView42)).getText().toString());
        Phone.tap(answer, "返回");
        assertTrue(answer.isFinishing());
    }

    @Test
    public void faqSaysWhenThereIsNoNetworkOrTheServerRefuses() {
        Activity faq = open(help, "常见问题", Mq_Help_05.class);
        Flows.waitFor(faq, 8000, "为什么要输入指尖血参比值？");
        ConnectivityManager cm = (ConnectivityManager) faq.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is kept so it can be restored later; null makes the device look
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity answer = open(faq, "为什么要输入指尖血参比值？", Mq_Help_05details.class);
        assertEquals("连接服务器超时，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Offline, the answer body stays empty and only the timeout toast appears.
        assertEquals("", ((TextView) answer.findViewById(R.id.textView44)).getText().toString());
        Phone.tap(faq, "返回");
        faq = open(Flows.next(2000, Mq_Help.class), "常见问题", Mq_Help_05.class);
        Phone.run(300);
        // Reopened offline, the list has no rows and shows the timeout text instead.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) faq.findViewById(R.id.FAQlist_recyclerview)).getAdapter().getItemCount());
        assertTrue(Phone.screen(faq).contains("连接服务器超时，请稍后再试！"));
        // signing in on another phone ends this session: the list shows the server's refusal
        shadowOf(cm).setActiveNetworkInfo(network);
        // Signing in again through the password API replaces this session's token; the phone is
        // sent as URL-encoded +86 plus the number.
        Flows.api(Submint_Url.Sign_Password_url, "phone=%2B86" + phone + "&password=abc12345", null);
        faq.onBackPressed();
        faq = open(Flows.next(2000, Mq_Help.class), "常见问题", Mq_Help_05.class);
        Flows.waitFor(faq, 8000, "Token失效，请重新登录!");
        Flows.noLooperLeft(Mq_Help_05.class);
    }
}

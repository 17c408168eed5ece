/*
 * Opens the customer-service chat in two ways, from the service page and from a product, with the
 * same extras those callers pass in a HashMap. chat() clears the device's cached conversation,
 * logs in and waits for the agent's greeting. answer() picks the text the agent sends at the
 * current hour. close() has to end each test, so the chat's polling does not go on after the test.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.ui.personalcenter.ChattingActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;

import java.io.File;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat with customer service, whose agent greets and answers as the server holds it: from the service page and from a product. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

    private static Activity chat(HashMap<String, String> data) throws Exception {
        // Without this delete, the cached messages would show in the list ahead of the greeting,
        // and the endsWith checks could fail.
        new File(OtherFinals.DIR_CACHE, "10001.txt").delete(); // the device's copy of a conversation the fresh server lacks
        logIn("demo@example.com", "123456");
        Activity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("data", data));
        waitFor(() -> texts(view(chat, "lv_chatting")).contains("您好，我是客服悠悠"));
        return chat;
    }

    /** The agent's answer: its reply during its hours (9:00-24:00 on the machine's clock, as the chat's times), else its note for the absent. */
    private static String answer(String reply) {
        // Hours 9 through 23 give the reply, and hours 0 through 8 give the note for when the
        // agent is away. At 12 this returns reply, and at 3 it returns the note.
        return LocalTime.now().getHour() >= 9 ? reply : "客服现在不在，您的留言已收到，上班后会第一时间回复您。";
    }

    /** Closes the chat, which stops its polling. */
    private static void close(Activity chat) throws Exception {
        back(chat);
        settle();
    }

    @Test
    public void theAgentGreetsAndAnswers() throws Exception {
        clockAt(LocalTime.now(ZoneId.of("Asia/Shanghai")).getHour() < 9 ? 12 : 3); // the machine's clock in the agent's hours when Beijing's is not, or the other way
        HashMap<String, String> data = new HashMap<>();
        data.put("source", "normal");
        // "1" shows the agent's name with no suffix. The product test sends "0", which adds
        // "(离开)".
        data.put("if_online", "1");
        Activity chat = chat(data);
        assertEquals("客服悠悠", texts(view(chat, "tv_title")).trim());
        type(chat, "et_chatting_send", "什么时候发货？");
        view(chat, "tv_chatting_send").performClick();
        waitFor(() -> texts(view(chat, "lv_chatting")).endsWith("什么时候发货？\n" + answer("订单付款后 48 小时内发货，外包装不显示商品信息，请放心。") + "\n"));
        close(chat);
    }

    @Test
    public void aProductsLinkIsSentAndOpensTheProduct() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("source", "good");
        data.put("if_online", "0");
        data.put("goods_id", "1005");
        data.put("goods_name", "水溶性人体润滑液 100ml");
        // The image address is the server's base address with "app/" replaced by the image path.
        data.put("goods_url", server.baseUrl().replace("app/", "img/goods_1005_400x400.png"));
        data.put("price", "32.00");
        data.put("market_price", "68.00");
        Activity chat = chat(data);
        assertEquals("客服悠悠(离开)", texts(view(chat, "tv_title")).trim());
        view(chat, "com_gl_tv_sendlk").performClick();
        // The product card shows its name, the price and the market price before the agent's
        // answer.
        waitFor(() -> texts(view(chat, "lv_chatting")).endsWith("水溶性人体润滑液 100ml\n￥32.00\n68.00\n"
                + answer("收到您发来的商品啦，这款商品有现货，下单后 48 小时内隐私包装发出。") + "\n"));
        view(chat, "ll_cgood").performClick();
        Intent product = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        // The product screen receives the goods id as a serializable "data" extra, not as a map.
        assertEquals("1005", product.getSerializableExtra("data"));
        close(chat);
    }
}

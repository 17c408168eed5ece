/*
 * Drives the address screens through Robolectric. book() opens the address list from its own
 * intent, fill() completes and saves the new-address form, and address() reads the list's data
 * objects for their default flag. Every test logs in first, so the screens load that account's
 * addresses. The helpers must run in order: fill expects the form to be in front, and it returns
 * the book that later clicks and checks use.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenmelia.yongai.obj.AddressListObj;
import com.zenmelia.yongai.ui.order.ConfigureRecipientActivity;
import com.zenmelia.yongai.ui.order.EditOrderActivity;
import com.zenmelia.yongai.ui.order.FillInAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The address book (as the profile and the order form open it) and the address form with its province and city pickers. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

    /** The address book as the profile opens it. */
    private static Activity book() throws Exception {
        // The wait before settle means the result is whatever screen is in front once loading
        // ends: the book itself, or the form when the account has no address, as the first and
        // last tests rely on.
        launch(new Intent(RuntimeEnvironment.getApplication(), ConfigureRecipientActivity.class));
        calm(0);
        return settle();
    }

    /** Picks the n-th province (or city) in the picker the field opens once the places are in. */
    private static void pick(Activity form, String field, int n) {
        // The picker dialog exists only after this click, so the wait on select_dialog_listview
        // must come before row chooses entry n.
        view(form, field).performClick();
        waitFor(() -> view(form, "select_dialog_listview") != null);
        row(form, "select_dialog_listview", n);
        // Lets the choice reach the field before the next pick, which is why the city pick has to
        // follow the province pick.
        calm(0);
    }

    /** Fills in the new-address form (浙江 杭州) and saves it; gives the book again. */
    private static Activity fill(Activity form, String name) throws Exception {
        // Fails at once if the screen in front is the book rather than the form.
        assertEquals(FillInAddressActivity.class, form.getClass());
        type(form, "et_shname", name);
        type(form, "et_tvphone", "13912345678");
        // Province index 3 and city index 0 give the 浙江杭州 text that the list assertions later
        // expect.
        pick(form, "tv_province", 3);
        pick(form, "tv_city", 0);
        type(form, "et_address", "西湖区文三路90号");
        // tv_right saves. Waiting for isFinishing before settle makes sure the form has closed, so
        // settle returns the book underneath rather than the form.
        view(form, "tv_right").performClick();
        waitFor(form::isFinishing);
        Activity book = settle();
        calm(0);
        return book;
    }

    private static AddressListObj address(Activity book, int n) {
        // Position n + 1 skips the list's leading row, so address(book, 0) is the first stored
        // address. The flag is a string: "1" for the default and "0" otherwise in these tests.
        return (AddressListObj) ((ListView) view(book, "list")).getItemAtPosition(n + 1);
    }

    @Test
    public void anEmptyBookOpensTheFormAndTheFirstAddressIsTheDefault() throws Exception {
        logIn("ayue@example.com", "123456");
        // The account has no address, so book() lands straight on the form, and the one saved
        // address must then carry the default flag.
        Activity book = fill(book(), "阿月");
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CartTest.shown(book), CartTest.shown(book).contains("阿月\n13912345678\n浙江杭州西湖区文三路90号\n"));
        assertEquals("1", address(book, 0).getDefault_address());
    }

    @Test
    public void theOrderFormPicksANewAddressMadeTheDefault() throws Exception {
        logIn("demo@example.com", "123456");
        CartTest.add("1010", 0, 1);
        Activity form = CartTest.checkOut(CartTest.cart());
        // The order form's address row opens the book, and its tv_right opens a blank form.
        view(form, "ll_address").performClick();
        Activity book = settle();
        view(book, "tv_right").performClick();
        book = fill(settle(), "阿强");
        // iv_check_ok with index 1 marks the second entry, the new address, as default. After the
        // toast, both flags are read to show the old default lost its flag.
        view(book, "iv_check_ok", 1).performClick();
        waitFor(() -> ShadowToast.showedToast("已设为默认地址"));
        calm(0);
        assertEquals("0", address(book, 0).getDefault_address());
        assertEquals("1", address(book, 1).getDefault_address());

        // List position 2 is the second address because of the leading row. Choosing it returns to
        // the order form, whose text must now show the new recipient first.
        row(book, "list", 2);
        assertEquals(EditOrderActivity.class, settle().getClass());
        assertTrue(CartTest.shown(form).startsWith("填写订单\n收货人：\n阿强\n13912345678\n收货地址：\n浙江杭州西湖区文三路90号\n"));
    }

    @Test
    public void editingKeepsTheStoredProvinceWhenItsPickerIsOnlyOpened() throws Exception {
        logIn("demo@example.com", "123456");
        Activity book = book();
        view(book, "iv_edit").performClick();
        Activity form = settle();
        // Opening the province picker and dismissing it with button2 must leave the stored
        // province alone, which the final check proves by the unchanged 广东深圳 text.
        view(form, "tv_province").performClick();
        waitFor(() -> view(form, "select_dialog_listview") != null);
        view(form, "button2").performClick();
        type(form, "et_address", "南山区科技园路2号");
        // After saving, the edited line is read from the book obtained before editing; settle and
        // calm only wait for it to refresh.
        view(form, "tv_right").performClick();
        waitFor(form::isFinishing);
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        settle();
        calm(0);
        assertTrue(CartTest.shown(book).contains("小佣\n13800138000\n广东深圳南山区科技园路2号\n"));
    }

    @Test
    public void theBackArrowLeavesABookWhoseDefaultWasDeleted() throws Exception {
        logIn("demo@example.com", "123456");
        Activity book = book();
        view(book, "tv_right").performClick();
        book = fill(settle(), "阿强");
        view(book, "tv_name").performLongClick(); // the default, 小佣
        // Row 1 of the long-press menu deletes, as the toast wait confirms.
        row(book, "select_dialog_listview", 1);
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        // With the default gone, the back arrow must still close the book.
        view(book, "iv_left").performClick();
        assertTrue(book.isFinishing());
    }

    @Test
    public void aDeletedAddressLeavesTheBookAndAnEmptyBookAsksForOne() throws Exception {
        logIn("demo@example.com", "123456");
        Activity book = book();
        // Deleting the only address empties the list. Leaving and reopening the book must then
        // land on the form again, as for a new account.
        view(book, "tv_name").performLongClick();
        row(book, "select_dialog_listview", 1);
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(CartTest.shown(book), !CartTest.shown(book).contains("小佣"));
        back(book);
        settle();
        assertEquals(FillInAddressActivity.class, book().getClass());
    }
}

/*
 * Tests for the shop tab of Main and the profile editor MyUserInfo, run under Robolectric against
 * the in-JVM ShopServer. They check that the server's shop shows on screen, that edits to the
 * name, ad and address and a new photo reach the server after the submit button, and that a blank
 * value is refused. mainOnShopTab and openEditor bring the app to the screen under test.
 * Robolectric records started activities instead of launching them, so edit and choosePhoto build
 * each started activity themselves or hand back a result with receiveResult. The tests share the
 * server's static state and the static bitmap LoginUtil.userBit, and they read supplier
 * 13800000001 straight from the server.
 */
package draroren.com.shopbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import draroren.com.shopbank.Fragment.UserFragment;
import draroren.com.shopbank.util.ImageUtils;
import draroren.com.shopbank.util.LoginUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ShopTest extends AppTestBase {

    /**
     * Logs in with store 1 and opens the user tab. It returns only once the shop name has text, so
     * callers see the server's reply and not the empty layout.
     */
    private static ActivityController<Main> mainOnShopTab() throws Exception {
        storeLogin(1);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        controller.get().findViewById(R.id.lil_tab_user).performClick();
        View shop = fragmentView(controller.get(), UserFragment.class);
        idleUntil(() -> text(shop, R.id.tv_shop_detail_name).length() > 0);
        return controller;
    }

    private static MyUserInfo openEditor(Main main) throws Exception {
        fragmentView(main, UserFragment.class).findViewById(R.id.btn_share).performClick();
        return next(main, MyUserInfo.class);
    }

    /**
     * The expected values are the server's data-file shop, reloaded by ShopServer.reset.
     */
    private static void assertShopShown(View shop) {
        assertEquals("鲜果小铺", text(shop, R.id.tv_shop_detail_name));
        assertEquals("3", text(shop, R.id.tv_shop_detail_type_name));
        assertEquals("新鲜水果当日达", text(shop, R.id.tv_shop_detail_ad));
        assertEquals("幸福路88号", text(shop, R.id.tv_shop_detail_address));
        assertEquals("相册(3张)", text(shop, R.id.tv_img_number));
        assertEquals("42", text(shop, R.id.tv_comment_count));
        assertEquals("128", text(shop, R.id.tv_collect_count));
        // The server's shopInfo counts only the orders marked paid, so "20" is the number of this
        // supplier's paid orders, not of all its orders.
        assertEquals("20", text(shop, R.id.tv_order_count));
        NoScrollGridView goods = shop.findViewById(R.id.grd_shop_detail_goods);
        assertEquals(3, goods.getAdapter().getCount());
        // Position 2 is the third and last of the three goods.
        View item = goods.getAdapter().getView(2, null, goods);
        assertEquals("赣南脐橙", text(item, R.id.tv_shop_detail_goods_name));
        assertEquals("产地直发", text(item, R.id.tv_shop_detail_goods_ad));
        assertEquals("58", text(item, R.id.tv_praise_num));
    }

    @Test
    public void shopTabAndShopDetailShowTheServersShop() throws Exception {
        View tab = fragmentView(mainOnShopTab().get(), UserFragment.class);
        assertShopShown(tab);
        ImageView picture = tab.findViewById(R.id.img_good_detail_photo);
        // The photo loads separately from the text, so the test waits for it before going on.
        idleUntil(() -> picture.getDrawable() != null);

        // Rotated before the shop arrives (the server holds it): the first screen's reply finds it destroyed.
        ShopDetail detail;
        // ShopServer.handle builds every reply while it holds this same lock. While the test holds
        // it, no reply can be built until both setup and recreate have run, so the first instance
        // is destroyed before its request is answered.
        synchronized (ShopServer.class) {
            detail = Robolectric.buildActivity(ShopDetail.class).setup().recreate().get();
        }
        View screen = detail.getWindow().getDecorView();
        idleUntil(() -> text(screen, R.id.tv_shop_detail_name).length() > 0);
        assertShopShown(screen);
    }

    /** Opens the field's editor, checks its title and value, and hands back the new value. */
    private static void edit(MyUserInfo info, int row, String title, String value, String newValue) {
        info.findViewById(row).performClick();
        // The intent MyUserInfo started for a result. The editor below is built from it, so the
        // editor sees whatever MyUserInfo put in it.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        UpdateNickName editor = Robolectric.buildActivity(UpdateNickName.class, request.intent).setup().get();
        assertEquals(title, text(editor.getWindow().getDecorView(), R.id.tv_title));
        EditText field = editor.findViewById(R.id.edt_nick_name);
        assertEquals(value, field.getText().toString());
        field.setText(newValue);
        editor.findViewById(R.id.btn_register).performClick();
        // The editor must have accepted the value and closed itself. Only then do its result code
        // and result intent exist to be passed back.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result to MyUserInfo as the system would, which is how the new
        // value reaches the profile screen.
        shadowOf(info).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void profileEditsAreSavedAndShownOnTheShopTab() throws Exception {
        ActivityController<Main> controller = mainOnShopTab();
        MyUserInfo info = openEditor(controller.get());
        edit(info, R.id.lil_change_nickname, "修改店名", "鲜果小铺", "鲜果大铺");
        edit(info, R.id.lil_change_ad, "修改广告语", "新鲜水果当日达", "买一送一");
        edit(info, R.id.lil_change_address, "修改地址", "幸福路88号", "光明路1号");
        // These values show locally before anything is sent. The server only changes after
        // btn_setting below.
        assertEquals("鲜果大铺", text(info.getWindow().getDecorView(), R.id.tv_user_info_nickname1));
        assertEquals("买一送一", text(info.getWindow().getDecorView(), R.id.tv_user_info_ad1));
        assertEquals("光明路1号", text(info.getWindow().getDecorView(), R.id.tv_user_info_address1));

        info.findViewById(R.id.btn_setting).performClick();

        // supplierByMobile returns the live object the server keeps, so the wait below sees the
        // server's changes without a new request.
        JSONObject supplier = ShopServer.supplierByMobile("13800000001");
        // "submitted" is set only by /app/submitSupp..htm, so this waits until the app has reached
        // that request.
        idleUntil(() -> supplier.getBooleanValue("submitted"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("鲜果大铺", supplier.getString("username"));
        assertEquals("买一送一", supplier.getString("ad"));
        assertEquals("光明路1号", supplier.getString("addr"));
        // Pauses and resumes Main, then waits until the tab shows the server's updated name rather
        // than the earlier one.
        controller.pause().resume();
        View shop = fragmentView(controller.get(), UserFragment.class);
        idleUntil(() -> text(shop, R.id.tv_shop_detail_name).equals("鲜果大铺"));
        assertEquals("光明路1号", text(shop, R.id.tv_shop_detail_address));
    }

    @Test
    public void emptyValueIsRefused() throws Exception {
        MyUserInfo info = openEditor(mainOnShopTab().get());
        info.findViewById(R.id.lil_change_ad).performClick();
        // Only the intent is needed here. This editor is refused before it returns any result.
        Intent request = shadowOf(info).getNextStartedActivity();
        UpdateNickName editor = Robolectric.buildActivity(UpdateNickName.class, request).setup().get();
        ((EditText) editor.findViewById(R.id.edt_nick_name)).setText("  ");

        editor.findViewById(R.id.btn_register).performClick();

        // Two spaces count as empty: the editor shows the prompt and stays open.
        assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** Opens the photo menu and picks one of its two choices. */
    private static ShadowActivity.IntentForResult choosePhoto(MyUserInfo info, int choice) {
        info.findViewById(R.id.lil_change_photo).performClick();
        // The photo menu is the latest dialog shown. Its first choice is the camera and its second
        // the gallery.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("拍照", text(menu.getWindow().getDecorView(), R.id.tv_edit_user_info_selection_1));
        assertEquals("从相册中去", text(menu.getWindow().getDecorView(), R.id.tv_edit_user_info_selection_2));
        menu.findViewById(choice).performClick();
        // Gives null when the choice started nothing, as with the camera when storage is missing.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /**
     * Copies the test resource /photo.png to the file and creates its parent folders first. The
     * camera test needs them for a path chosen by the app.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = ShopTest.class.getResourceAsStream("/photo.png");
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    @Test
    public void galleryPhotoIsUploadedAndBecomesTheShopPicture() throws Exception {
        MyUserInfo info = openEditor(mainOnShopTab().get());
        ShadowActivity.IntentForResult pick = choosePhoto(info, R.id.tv_edit_user_info_selection_2);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.fromFile(picture(new File(info.getCacheDir(), "pick.png")));
        // Answers the gallery pick with a file Uri in the data, as a gallery app would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView shown = info.findViewById(R.id.img_user_info_user);
        // The image view holds the very bitmap kept in LoginUtil.userBit.
        assertEquals(LoginUtil.userBit, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        ImageUtils.BitmapToInputStream(LoginUtil.userBit).transferTo(sent);

        info.findViewById(R.id.btn_setting).performClick();

        JSONObject supplier = ShopServer.supplierByMobile("13800000001");
        String before = supplier.getString("imgUrl");
        // The upload and the profile update are asynchronous. The test waits until imgUrl differs
        // from the data file's value.
        idleUntil(() -> !supplier.getString("imgUrl").equals(before));
        // The upload route answers UPLOAD_HOST + "/files/N.jpg", and the app stores that URL
        // through updateSuppInfo.
        assertTrue(supplier.getString("imgUrl").startsWith(ShopServer.UPLOAD_HOST));
        try (InputStream served = new URL(supplier.getString("imgUrl")).openStream()) {
            assertArrayEquals(sent.toByteArray(), served.readAllBytes());
        }
    }

    @Test
    public void cameraPhotoIsShownAndNeedsExternalStorage() throws Exception {
        MyUserInfo info = openEditor(mainOnShopTab().get());
        choosePhoto(info, R.id.tv_edit_user_info_selection_1);
        // The storage state has not yet been set to mounted, so the camera choice only shows this
        // toast.
        assertEquals("未找到SD卡，无法存储照片", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity.IntentForResult camera = choosePhoto(info, R.id.tv_edit_user_info_selection_1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the file the camera should write to. The test writes the picture there
        // itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        // The result intent is null because a camera that was given EXTRA_OUTPUT writes to the
        // file and returns no data.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ImageView shown = info.findViewById(R.id.img_user_info_user);
        assertNotNull(LoginUtil.userBit);
        assertEquals(LoginUtil.userBit, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}

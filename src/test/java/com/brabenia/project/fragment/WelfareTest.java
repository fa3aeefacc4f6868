/*
 * Drives the welfare screens end to end against the stub server held by SERVER: the main tab's
 * offer list, an offer's detail, the claim dialog and the progress screen where proof is handed
 * in. Before each test, permissions are granted and MainActivity is marked as on top. The helpers
 * chain together: openOffer returns once the offer's name has loaded, claim presses the button,
 * confirms the latest dialog and returns the intent that was started, and pickPhoto answers the
 * gallery request with a freshly written PNG. Assertions check both what the screens show and the
 * claim rows stored in the server's state.
 */
package com.brabenia.project.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.ReceivingProgressActivity;
import com.brabenia.project.activity.WelfareAssociationDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The welfare club: offers by type, an offer's detail and claim, handing in the proof with photos. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    /**
     * As a class rule, one server instance serves every test in the class, so each test works on
     * its own offer id to keep claims apart.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Gives each test a fresh folder for the PNG files that pickPhoto returns as gallery picks.
     */
    @Rule
    public final TemporaryFolder photos = new TemporaryFolder();

    @Before
    public void allowAsOnAPhone() {
        Screens.allowPermissions();
        // Marks MainActivity as the activity on top. HttpUrlTest shows that the same helper
        // decides whether a login screen may be opened over it.
        Screens.onTop(MainActivity.class);
    }


    /** The detail as the offer list opens it: an int eventId. */
    private static WelfareAssociationDetailActivity openOffer(int eventId, String name) {
        Bundle extras = new Bundle();
        extras.putInt("eventId", eventId);
        WelfareAssociationDetailActivity offer = Screens.open(WelfareAssociationDetailActivity.class, extras);
        // Returns only once the server-loaded name is on screen, so callers that read buttons or
        // stock afterwards see loaded data.
        Screens.waitForText(offer, name);
        return offer;
    }

    /** Claims the shown offer through its dialog; the progress screen it starts. */
    private static Intent claim(WelfareAssociationDetailActivity offer) {
        // Waits for the claim label. An offer already claimed shows the finish label, and its
        // button starts the progress screen directly with no dialog.
        Screens.waitForText(offer, "去领取");
        offer.findViewById(R.id.bt_goGet).performClick();
        // Confirms in whichever dialog opened last, so the click on bt_goGet must have shown the
        // confirmation dialog synchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // Returns the next started intent: the progress screen after a successful claim, or the
        // login screen when nobody is logged in.
        return Screens.nextStarted(offer);
    }

    /** Picks a photo in the gallery that the progress screen opened. */
    private void pickPhoto(Activity progress, int index) throws Exception {
        RecyclerView cells = progress.findViewById(R.id.rv_img);
        // The tests pass the number of photos already picked as the index, which is the position
        // the next pick takes in the list.
        cells.getChildAt(index).findViewById(R.id.iv_image).performClick();
        // Takes the intent from the queue of started-for-result intents, so the same request can
        // be answered below with its request code.
        Intent gallery = shadowOf(progress).getNextStartedActivityForResult().intent;
        File photo = photos.newFile("proof" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40x40 PNG, so the screen gets an actual image behind the file Uri.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with RESULT_OK and the file Uri as data, the way a gallery
        // app replies.
        shadowOf(progress).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the screen handle the result before the next cell is tapped.
        Screens.settle(100);
    }

    @Test
    public void theWelfareTabListsTheOffersOfTheChosenTypeAndOpensOne() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        // Switches to the welfare tab. Its first type's offers load from the server along with
        // each offer's stock text.
        main.findViewById(R.id.rb_Local).performClick();
        Screens.waitForText(main, "新人注册体验");
        assertTrue(Screens.shown(main).contains("剩余60份"));

        // Tapping a type by its label reloads the list with that type only, so the offer from the
        // first type must disappear.
        Screens.tap(main.getWindow().getDecorView(), "下载体验");
        Screens.waitForText(main, "下载理财App体验");
        assertFalse(Screens.shown(main).contains("新人注册体验"));

        Screens.tap(main.getWindow().getDecorView(), "下载理财App体验");
        // Tapping an offer only records the start; open(detail) launches the detail from that
        // intent, so it reads the same extras that the list put in.
        Intent detail = Screens.nextStarted(main);
        assertEquals(WelfareAssociationDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity offer = Screens.open(detail);
        Screens.waitForText(offer, "下载理财App体验");
        assertTrue(Screens.shown(offer).contains("24小时"));
    }

    @Test
    public void claimingAnOfferStartsItsTaskAndTheOfferThenOffersToFinishIt() {
        Screens.loginDemo();
        WelfareAssociationDetailActivity offer = openOffer(502, "首单立减体验");
        assertTrue(Screens.shown(offer).contains("2天"));
        // before and the time taken after the claim bound the end time. 48 hours is 172,800,000
        // ms, so the end must lie between before plus that and now plus that, which means it is
        // computed at claim time.
        long before = System.currentTimeMillis();
        Intent progress = claim(offer);
        assertEquals(ReceivingProgressActivity.class.getName(), progress.getComponent().getClassName());
        long ends = progress.getLongExtra("taskEndTime", 0);
        assertTrue("48 hours to finish", ends >= before + 48 * 3600_000L && ends <= System.currentTimeMillis() + 48 * 3600_000L);
        // The open detail switches its button to the finish label without being reloaded.
        assertEquals("去完成", ((Button) offer.findViewById(R.id.bt_goGet)).getText().toString());

        // A fresh detail reads the claim back from the server: it shows the finish label and a
        // stock count of 39.
        offer = openOffer(502, "首单立减体验");
        Screens.waitForText(offer, "去完成");
        assertEquals("39", ((TextView) offer.findViewById(R.id.tv_stockQuantity)).getText().toString());
        offer.findViewById(R.id.bt_goGet).performClick();
        // Once the offer is claimed, the button starts the progress screen directly, and that
        // screen carries the same claim id as the first one.
        Intent again = Screens.nextStarted(offer);
        assertEquals(progress.getIntExtra("id", 0), again.getIntExtra("id", -1));
    }

    @Test
    public void handingInTheProofWithPhotosClosesTheTaskAndTheOffer() throws Exception {
        Screens.loginDemo();
        WelfareAssociationDetailActivity offer = openOffer(506, "晒单有奖");
        Intent progressIntent = claim(offer);
        Activity progress = Screens.open(progressIntent);
        pickPhoto(progress, 0);
        pickPhoto(progress, 1);
        ((EditText) progress.findViewById(R.id.et_content)).setText("订单号 20240601");
        progress.findViewById(R.id.bt_submit).performClick();
        // Submitting goes through the server, so the test waits until the screen finishes, which
        // happens once the proof is accepted.
        Screens.waitFor("the proof accepted", progress::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Hands the progress screen's result to the detail with receiveResult, because Robolectric
        // does not pass results between activities by itself. The detail finishing on that result
        // is what closes the offer.
        shadowOf(offer).receiveResult(progressIntent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        assertTrue("the offer closes too", offer.isFinishing());
        // Looks up the stored claim row by the id the progress intent carried, turned into a
        // string for the lookup.
        JsonObject claim = SERVER.server.state.find("welfare_claims", "id", progressIntent.getIntExtra("id", 0) + "");
        assertEquals("订单号 20240601", claim.get("orderContent").getAsString());
        // picUrl holds the uploaded photo addresses joined by commas, so two picks give two parts.
        assertEquals(2, claim.get("picUrl").getAsString().split(",").length);
        // After the proof is handed in, the offer shows the claim label again.
        Screens.waitForText(openOffer(506, "晒单有奖"), "去领取");
    }

    @Test
    public void aProofNeedsItsTextAndTakesAtMostFourPhotos() throws Exception {
        Screens.loginDemo();
        Activity progress = Screens.open(claim(openOffer(507, "好评返现")));
        // With the text empty, submitting is refused with a toast and the screen stays open.
        progress.findViewById(R.id.bt_submit).performClick();
        assertEquals("交单信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isFinishing());

        for (int i = 0; i < 4; i++) {
            pickPhoto(progress, i);
        }
        RecyclerView cells = progress.findViewById(R.id.rv_img);
        assertEquals("no add cell past four", 4, cells.getAdapter().getItemCount());
        // Removing one photo frees a place, so the add cell comes back: three photos plus the add
        // cell still make 4 items.
        cells.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        Screens.settle(100);
        assertEquals(4, cells.getAdapter().getItemCount());
        ((EditText) progress.findViewById(R.id.et_content)).setText("已好评");
        progress.findViewById(R.id.bt_submit).performClick();
        Screens.waitFor("the proof accepted", progress::isFinishing);
        // This claim's id was not kept, so the row is found by eventId and the first match is
        // taken.
        JsonObject claim = SERVER.server.state.where("welfare_claims", "eventId", "507").get(0);
        // Three photos remain after the removal, so three addresses are stored.
        assertEquals(3, claim.get("picUrl").getAsString().split(",").length);
    }

    @Test
    public void claimingNeedsALoginAndAnOfferInStock() throws Exception {
        WelfareAssociationDetailActivity offer = openOffer(503, "下载理财App体验");
        // When logged out, the claim flow ends at the login screen instead of the progress screen.
        assertEquals(LoginActivity.class.getName(), claim(offer).getComponent().getClassName());

        Screens.loginDemo();
        offer = openOffer(505, "下载购物App体验");
        Screens.waitForText(offer, "去领取");
        offer.findViewById(R.id.bt_goGet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_confirm).performClick();
        // The server refuses the claim for offer 505. The refusal arrives asynchronously, so the
        // test waits for its toast.
        Screens.waitFor("the refusal", () -> "任务已被领完".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the dialog stays open and the button keeps its claim label.
        assertTrue(dialog.isShowing());
        assertEquals("去领取", ((Button) offer.findViewById(R.id.bt_goGet)).getText().toString());
    }
}

/*
 * Drives the publish form's actions through the hybrid container and answers each screen the way a
 * user would, then compares the script the page received. Each test opens the publish page and
 * sends one action with its JSON. It finds the dialog, popup, fragment or started activity the
 * action produced, checks its controls with usable and shown, and acts on them. The answer is read
 * back through the WebView shadow or awaitScript. Work done off the main thread is awaited by
 * bounded loops that idle the main looper and sleep in turn. The helpers id, usableIn and type are
 * also called by the account tests in the same package.
 */
package com.dortefen.hybrid.action;

import static com.dortefen.hybird.HybridPageTest.awaitScript;
import static com.dortefen.hybird.HybridPageTest.open;
import static com.dortefen.hybird.HybridPageTest.send;
import static com.dortefen.hybird.HybridPageTest.webView;
import static com.dortefen.Screens.shown;
import static com.dortefen.Screens.usable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.star.client.launch.task.InitWBRouterTask;
import com.dortefen.star.client.launch.task.InitWebCtrlTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The publish form's actions (input dialogs, pickers, photo selector, voice input) and the QR scan, asked for by a page in the
 * app's hybrid container and answered the way a user answers them (the scan, by the camera's frames); each dialog's
 * controls are checked to be shown, above 0 px and uncovered, with their words, as the user sees them at 360x720.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class PublishFormTest {
    /**
     * The one address every test opens, so all actions are sent from the same page.
     */
    private static final String PAGE = "https://m.portal.example/publish.html";
    private Application app;

    /**
     * Runs before each test. It holds the Robolectric application and runs three launch tasks. No
     * server address is set here, so the community search and draft upload tests start their own
     * server and run the server tasks themselves.
     */
    @Before
    public void startTasks() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        new InitWBRouterTask().call();
        new InitWebCtrlTask().call();
    }

    /**
     * Looks up a view id by its resource name in the app's package. Resources.getIdentifier gives
     * 0 when no such id exists, so a misspelt name shows up later as a missing view rather than
     * here.
     */
    static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The dialog's view of that id, checked to be shown, above 0 px and uncovered. */
    static android.view.View usableIn(Dialog dialog, String name) {
        // Searches from the decor view, so controls anywhere in the dialog's window are found, not
        // only those under its content view.
        return usableIn(dialog.getWindow().getDecorView(), name);
    }

    /** The view of that id under root, checked to be shown, above 0 px and uncovered. */
    static android.view.View usableIn(android.view.View root, String name) {
        // Both overloads return the checked view, so callers can go on with it: the wheel tests
        // cast it to a ViewGroup, and the label test reads its hint.
        android.view.View v = root.findViewById(id(name));
        usable(v);
        return v;
    }

    /** Presses keys on the keyboard of the dialog shown last, the way a user taps them. */
    static void type(String keyboardId, int... codes) throws Exception {
        // Always takes the dialog shown last, so it must be called while the dialog holding that
        // keyboard is the latest one. The verification dialogs of the account tests rely on this
        // too.
        KeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(id(keyboardId));
        // The keyboard's listener getter is not public, so it is reached by reflection. Calling
        // the listener's onKey directly stands for a tap without needing key positions on the
        // keyboard layout.
        java.lang.reflect.Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) m.invoke(keyboard);
        for (int code : codes) {
            // Each key goes in as its own code with a one-element code array. The main looper is
            // idled after every key, so work a key posts, such as a refusal message or the next
            // dialog step, runs before the next key arrives.
            listener.onKey(code, new int[]{code});
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void houseSizeIsTypedAndAnEmptyOneIsRefused() throws Exception {
        WebView web = webView(open(PAGE));
        send(web, "publish_inputHouseSize", "{\"defaultValue\":\"0\",\"callback\":\"onSize\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lets the dialog lay out, so the checks below see real sizes instead of zero.
        shadowOf(Looper.getMainLooper()).idle();
        for (String control : new String[]{"keyboard_view", "message", "suggest"}) {
            usable(dialog.findViewById(id(control)));
        }
        type("keyboard_view", Keyboard.KEYCODE_DONE); // "0" is no size: the user is told, the page gets nothing
        assertEquals("面积最少输入一位", ((TextView) dialog.findViewById(id("suggest"))).getText().toString());
        assertTrue(dialog.isShowing());
        // After 8, 5 and done, the page receives '85', not '085', so the refused 0 does not stay
        // in front of the typed digits.
        type("keyboard_view", '8', '5', Keyboard.KEYCODE_DONE);
        assertEquals("javascript:onSize && onSize('85')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void rentIsTypedWithItsPaymentTerms() throws Exception {
        WebView web = webView(open(PAGE));
        // Two payment terms, each with a value and a text. The default type id is 1.
        send(web, "publish_houseRent", "{\"callback\":\"onRent\",\"defaultTypeID\":\"1\",\"payTypeList\":["
                + "{\"value\":\"1\",\"text\":\"Quarterly\"},{\"value\":\"2\",\"text\":\"Monthly\"}]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        usable(dialog.findViewById(id("keyboard_view")));
        usable(shown(dialog.getWindow().getDecorView(), "Monthly"));
        type("keyboard_view", '8', Keyboard.KEYCODE_DONE); // one digit is too short
        assertEquals("最少输入两位", ((TextView) dialog.findViewById(id("suggest"))).getText().toString());
        ((android.widget.RadioGroup) dialog.findViewById(id("type_group"))).check(1);
        // RadioGroup.check takes a view id, and the expected answer shows that id 1 picks the
        // second term, Monthly with value 2. The two zeros then join the 8 still typed, so the
        // page gets 800: a refused entry is kept for further typing.
        type("keyboard_view", '0', '0', Keyboard.KEYCODE_DONE);
        assertEquals("javascript:onRent && onRent('800',{\"text\":\"Monthly\",\"value\":\"2\"},'1')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void numberInputFillsEachTabInTurn() throws Exception {
        WebView web = webView(open(PAGE));
        // Two tabs with their units, column counts, steps and patterns. send's return is only used
        // as the failure message if no dialog appears.
        String err = send(web, "haw_input", "{\"callback\":\"onRooms\",\"tabDatas\":["
                + "{\"title\":\"Rooms\",\"unit\":\"R\",\"columnCount\":2,\"step\":1,\"pattern\":\"1-99 rooms\"},"
                + "{\"title\":\"Floor\",\"unit\":\"F\",\"columnCount\":2,\"step\":2,\"pattern\":\"two digits\"}]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(err, dialog != null && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成", ((TextView) usableIn(dialog, "doneButton")).getText().toString());
        usable(shown(dialog.getWindow().getDecorView(), "Rooms"));
        usable(shown(dialog.getWindow().getDecorView(), "Floor"));
        usableIn(dialog, "number_keyboard");
        type("number_keyboard", '3', Keyboard.KEYCODE_DONE); // the next empty tab takes the keys
        type("number_keyboard", '7', Keyboard.KEYCODE_DONE); // one digit where two are asked for: refused
        assertEquals("two digits", ((TextView) dialog.findViewById(id("hintText"))).getText().toString());
        // The 1 joins the kept 7, so Floor becomes 71. With every tab filled, the page gets both
        // results with their units, in tab order.
        type("number_keyboard", '1', Keyboard.KEYCODE_DONE);
        assertEquals("javascript:onRooms([{\"resultStr\":\"3\",\"unit\":\"R\"},{\"resultStr\":\"71\",\"unit\":\"F\"}])",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void photoSelectorHandsThePicturesBackOrNothingOnCancel() throws Exception {
        // the picture grid draws through Fresco, whose SoLoader reads the native library folder a device has
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new com.dortefen.star.client.launch.task.ImagesTask().call();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        String photos = "{\"type\":\"house790\",\"params\":{\"cateid\":\"8\",\"max_count\":6,"
                + "\"remote_images\":[\"/p/room.jpg\"],\"callback\":\"onPics\"}}";
        // The same page runs twice: first the finish button, then the back key.
        // getNextStartedActivityForResult takes the next recorded start, so each pass sees its own
        // picker intent.
        for (boolean confirm : new boolean[]{true, false}) {
            send(web, "photo_selector", photos);
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity.class.getName(),
                    started.intent.getComponent().getClassName());
            // The picker is built from the very intent the page started, so its extras, including
            // the remote picture, reach it as in a real launch.
            android.app.Activity picker = org.robolectric.Robolectric.buildActivity(
                    com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity.class, started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (confirm) {
                picker.findViewById(id("finish_button")).performClick();
            } else {
                picker.onBackPressed();
            }
            assertTrue(picker.isFinishing());
            // Robolectric does not carry a result back by itself. The picker's result code and
            // intent are handed to the page here, and the idle lets the answer reach the WebView.
            shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming returns the one remote picture with state 1; back returns state 0 and an
            // empty list. The slashes come out escaped as \/ by the JSON encoding.
            assertEquals(confirm ? "javascript:onPics(1, [\"\\/p\\/room.jpg\"])" : "javascript:onPics(0, [])",
                    shadowOf(web).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void speechInputSendsTheConfirmedTextAndRefusesAShortOne() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        send(web, "publish_speechInput", "{\"title\":\"Describe the flat\",\"text\":\"Sunny\",\"minlength\":10,"
                + "\"maxlength\":50,\"callback\":\"onText\"}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the dialog opens after the keyboard hides
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        android.widget.EditText input = dialog.findViewById(id("speech_input"));
        assertEquals("Sunny", input.getText().toString());
        usable(input);
        for (String[] control : new String[][]{{"speech_finish_btn", "完成"}, {"speech_clear_btn", "清空"}, {"speech_cancel_btn", "取消"}}) {
            assertEquals(control[1], ((TextView) usableIn(dialog, control[0])).getText().toString());
        }
        // Sunny has 5 characters, below minlength 10, so the finish button only raises a toast and
        // sends nothing.
        dialog.findViewById(id("speech_finish_btn")).performClick();
        assertEquals("字数不能小于10", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        input.setText("Sunny flat\nnear the park");
        dialog.findViewById(id("speech_finish_btn")).performClick();
        // The newline is sent escaped as \n inside the quoted script argument, so it cannot break
        // the JavaScript string.
        assertEquals("javascript:onText('Sunny flat\\nnear the park')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void qrScanReadsTheCodeInTheCamerasFramesAndSendsItsText() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back); // the device's back camera
        // The camera entry lives in static shadow state. The finally block clears it even when an
        // assertion fails, keeping it away from the tests that follow.
        try {
            android.app.Activity page = open(PAGE);
            WebView web = webView(page);
            // Two passes on one page: a URL is read from a frame, then the user leaves with back.
            // null marks the pass with no code.
            for (String read : new String[]{"https://m.portal.example/house/7", null}) {
                send(web, "qrscan", "{\"callback\":\"onScan\"}");
                org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
                // resolveActivity shows the intent points at a screen the manifest declares, not
                // only at a class that exists.
                assertTrue("the manifest has the scan screen", app.getPackageManager().resolveActivity(started.intent, 0) != null);
                android.app.Activity scanner = org.robolectric.Robolectric.buildActivity(
                        com.dortefen.zxing.scan.activity.CaptureFragmentActivity.class, started.intent).setup().get();
                // The scan screen keeps its preview holder in a private field named preview. The
                // camera is taken from it so frames can be fed through the shadow's preview
                // callback.
                android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers
                        .<com.dortefen.hybrid.CameraPreviewHolder>getField(scanner, "preview").getCamera();
                shadowOf(camera).invokePreviewCallback(frame(null)); // nothing to read yet: the screen waits
                assertTrue(!scanner.isFinishing());
                if (read != null) {
                    // A frame carrying the QR code finishes the scan screen with the code's text
                    // as its result.
                    shadowOf(camera).invokePreviewCallback(frame(read));
                } else {
                    scanner.onBackPressed();
                }
                assertTrue(scanner.isFinishing());
                shadowOf(page).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
                // With no read, onScan gets no argument; with a read, the text is passed as a JSON
                // string with escaped slashes.
                assertEquals(read == null ? "javascript:onScan()" : "javascript:onScan(\"https:\\/\\/m.portal.example\\/house\\/7\")",
                        shadowOf(web).getLastEvaluatedJavascript());
            }
        } finally {
            org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void qrScanLetsTheCameraGoInTheBackgroundAndReadsOnReturn() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // facing back
        try {
            android.app.Activity page = open(PAGE);
            send(webView(page), "qrscan", "{\"callback\":\"onScan\"}");
            org.robolectric.android.controller.ActivityController<com.dortefen.zxing.scan.activity.CaptureFragmentActivity> scan =
                    org.robolectric.Robolectric.buildActivity(com.dortefen.zxing.scan.activity.CaptureFragmentActivity.class,
                            shadowOf(page).getNextStartedActivityForResult().intent).setup();
            // The same private preview field as in the test above; its camera is kept to check the
            // release.
            com.dortefen.hybrid.CameraPreviewHolder preview = org.robolectric.util.ReflectionHelpers.getField(scan.get(), "preview");
            android.hardware.Camera camera = preview.getCamera();
            scan.pause().stop(); // home pressed
            // Stopping the screen must release the camera, which the shadow records.
            assertTrue(shadowOf(camera).isReleased());
            // After the return the holder opens a camera again, so preview.getCamera() is asked
            // anew rather than reusing the released camera captured above.
            scan.restart().start().resume();
            shadowOf(preview.getCamera()).invokePreviewCallback(frame("https://m.portal.example/house/7"));
            // Only the scan screen's result intent is checked here. Its scan_result extra carries
            // the text, and no result is handed to the page in this test.
            assertEquals("https://m.portal.example/house/7", shadowOf(scan.get()).getResultIntent().getStringExtra("scan_result"));
        } finally {
            org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        }
    }

    /** A preview frame as the camera gives it (NV21, 640 x 480): white, with the QR code of text, if any, in it. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane of 640 * 480 = 307200 bytes, then interleaved V and U
        // at a quarter size each, 153600 bytes together. The array is therefore 460800 bytes long.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Luma 255 everywhere gives a white picture.
        java.util.Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        // 128 is zero colour for both chroma values, so the frame stays grey.
        java.util.Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        if (text != null) {
            // The writer returns a 240 by 240 matrix, quiet zone included, where true marks a dark
            // module.
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (code.get(x, y)) {
                        // Dark modules set luma to 0. The offsets 200 and 120 centre the code: 200
                        // + 120 = 320 is half of 640, and 120 + 120 = 240 is half of 480. Only the
                        // luma plane is written.
                        nv21[(y + 120) * 640 + x + 200] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void wheelPickerSendsTheChosenFloor() throws Exception {
        WebView web = webView(open(PAGE));
        // The picked floors, 3 and 6, are given up front, so the wheels open on them.
        String err = send(web, "pub_picker_input", "{\"callback\":\"onFloor\",\"pickerTitle\":\"Floor\",\"tabDatas\":[{\"title\":\"Floor\","
                + "\"type\":\"floor\",\"selectedItems\":[\"3\",\"6\"],\"optionGroups\":[[\"1\",\"2\",\"3\"],[\"5\",\"6\"]]}]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(err, dialog != null && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定", ((TextView) usableIn(dialog, "tv_confirm")).getText().toString());
        usableIn(dialog, "iv_cancel");
        usable(shown(dialog.getWindow().getDecorView(), "Floor"));
        usable(shown(dialog.getWindow().getDecorView(), "3层")); // the wheels show the picked floor
        dialog.findViewById(id("tv_confirm")).performClick();
        // resultStr joins the picks with a slash (escaped as \/), defaultselect joins them with a
        // comma, and value stays empty.
        assertEquals("javascript:onFloor([{\"resultStr\":\"3\\/6\",\"defaultselect\":\"3,6\",\"value\":\"\"}])",
                shadowOf(web).getLastEvaluatedJavascript());
        // Confirming also closes the picker.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void wheelPickerFirstFloorPickStartsAtTheLowestFloor() throws Exception {
        WebView web = webView(open(PAGE));
        String err = send(web, "pub_picker_input", "{\"callback\":\"onFloor\",\"pickerTitle\":\"Floor\",\"tabDatas\":[{\"title\":\"Floor\","
                + "\"type\":\"floor\",\"optionGroups\":[[\"1\",\"2\",\"3\"],[\"5\",\"6\"]]}]}"); // nothing picked yet
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(err, dialog != null && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing picked, each wheel starts at its first option, 1 and 5, which the answer
        // then carries.
        usable(shown(dialog.getWindow().getDecorView(), "1层"));
        dialog.findViewById(id("tv_confirm")).performClick();
        assertEquals("javascript:onFloor([{\"resultStr\":\"1\\/5\",\"defaultselect\":\"1,5\",\"value\":\"\"}])",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pickerWheelsShareTheWidthAndAYearMoveSendsTheMonthShown() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // five floors: the floor wheel's rows are all filled, the total's end in blanks
        send(web, "pub_picker_input", "{\"callback\":\"onFloor\",\"pickerTitle\":\"Floor\",\"tabDatas\":[{\"title\":\"Floor\",\"type\":\"floor\","
                + "\"selectedItems\":[\"3\",\"5\"],\"optionGroups\":[[\"1\",\"2\",\"3\",\"4\",\"5\"],[\"1\",\"2\",\"3\",\"4\",\"5\"]]}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // The floor wheels are checked for width and for whole one-line rows. The picker is then
        // dismissed, so the date dialog below is the latest dialog.
        wheelsShare((android.view.ViewGroup) usableIn(ShadowDialog.getLatestDialog(), "wheel_container"));
        ShadowDialog.getLatestDialog().dismiss();

        // a work entry begun in June of this year: the month wheel's rows are all filled, the year's end in blanks
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The start time is June of the year read at run time, so the entry always falls in the
        // current year.
        send(web, "publish_experience", "{\"companyName\":\"North Mart\",\"jobName\":\"Cashier\",\"startTime\":\"" + year
                + ".6\",\"endTime\":\"至今\",\"id\":\"5\",\"callback\":\"onWork\"}");
        // The work form is built from the intent the page started, as a real launch would build
        // it.
        android.app.Activity form = org.robolectric.Robolectric.buildActivity(
                com.dortefen.job.jobresume.jobpublish.PublishWorkActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        form.findViewById(id("work_start_time")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog date = ShadowDialog.getLatestDialog();
        android.view.ViewGroup wheels = (android.view.ViewGroup) usableIn(date, "date_wheel_container");
        wheelsShare(wheels);

        // a row's drag down the year wheel: the year before, its month wheel at January, which the page gets
        android.view.ViewGroup years = (android.view.ViewGroup) wheels.getChildAt(0);
        // One row down shows an earlier item: the year before.
        drag(years, 1);
        // Child 2 of a wheel is the row the test reads as the pick, both here and for the month
        // wheel.
        assertEquals((year - 1) + "年", ((TextView) years.getChildAt(2)).getText().toString());
        // June was picked before, yet the month wheel now shows the first month. The page must get
        // this shown month, not June.
        TextView month = (TextView) ((android.view.ViewGroup) wheels.getChildAt(1)).getChildAt(2);
        usable(month);
        assertEquals("1月", month.getText().toString());
        date.findViewById(id("window_bottom_ok")).performClick();
        form.findViewById(id("job_confirm")).performClick();
        String sent = awaitScript(web, "javascript:onWork");
        // The page's JSON carries the year before, a dot and 1, the month the wheel showed.
        assertTrue(sent, sent.contains("\"startTime\":\"" + (year - 1) + ".1\""));
    }

    /** Drags the wheel by rows (down shows earlier items), the way a finger does. */
    private static void drag(android.view.ViewGroup wheel, int rows) {
        // The finger travels a row and a half per row asked. With a 40 px row and rows = 1, to =
        // 20 + 40 * 1.5 = 80, a 60 px move down. With rows = -1, it ends at -40, 60 px up. The
        // extra half row carries the wheel past the midpoint, so it settles on the next row
        // instead of springing back. Child 0's height is taken as the row height.
        float to = 20 + wheel.getChildAt(0).getHeight() * (rows + Math.signum(rows) * 0.5f);
        // Down, move and up share down time 0, with event times of 0, 10 and 20 ms. x stays at 20,
        // so the gesture is a straight vertical drag.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 20, to, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 20, to, 0));
        // Idling lets the wheel settle on its new row before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void endDateThroughToNowAndBackSendsTheMonthShown() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The entry runs from March of the year before to June of this year, so the end dialog
        // opens on this year.
        send(web, "publish_experience", "{\"companyName\":\"North Mart\",\"jobName\":\"Cashier\",\"startTime\":\"" + (year - 1)
                + ".3\",\"endTime\":\"" + year + ".6\",\"id\":\"5\",\"callback\":\"onWork\"}");
        android.app.Activity form = org.robolectric.Robolectric.buildActivity(
                com.dortefen.job.jobresume.jobpublish.PublishWorkActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        form.findViewById(id("work_end_time")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog date = ShadowDialog.getLatestDialog();
        android.view.ViewGroup wheels = (android.view.ViewGroup) usableIn(date, "date_wheel_container");
        android.view.ViewGroup years = (android.view.ViewGroup) wheels.getChildAt(0);
        drag(years, -1); // up to 至今
        assertEquals("至今", ((TextView) years.getChildAt(2)).getText().toString());
        drag(years, 1); // and back to this year: the month wheel at 1, which the page gets
        assertEquals(year + "", ((TextView) years.getChildAt(2)).getText().toString());
        TextView month = (TextView) ((android.view.ViewGroup) wheels.getChildAt(1)).getChildAt(2);
        usable(month);
        assertEquals("1", month.getText().toString());
        date.findViewById(id("window_bottom_ok")).performClick();
        form.findViewById(id("job_confirm")).performClick();
        String sent = awaitScript(web, "javascript:onWork");
        // The page's JSON carries this year and month 1, the month shown after the move back.
        assertTrue(sent, sent.contains("\"endTime\":\"" + year + ".1\""));
    }

    /** Each wheel takes a fair part of the dialog's width, and each of its words is shown whole on one line. */
    private static void wheelsShare(android.view.ViewGroup wheels) {
        for (int w = 0; w < wheels.getChildCount(); w++) {
            android.view.ViewGroup wheel = (android.view.ViewGroup) wheels.getChildAt(w);
            // Each wheel must be wider than a third of the container. With a 300 px container, a
            // wheel needs at least 101 px, so a wheel squeezed by its neighbours fails.
            assertTrue(wheel.getWidth() + " px of " + wheels.getWidth(), wheel.getWidth() * 3 > wheels.getWidth());
            for (int r = 0; r < wheel.getChildCount(); r++) {
                // Only TextView children are checked as rows; any other child is skipped.
                if (wheel.getChildAt(r) instanceof TextView) {
                    TextView row = (TextView) wheel.getChildAt(r);
                    usable(row);
                    // One line, and text no wider than the width left after padding, so no word
                    // wraps or is cut.
                    assertEquals(row.getText().toString(), 1, row.getLineCount());
                    assertTrue(row.getText().toString(), row.getPaint().measureText(row.getText().toString())
                            <= row.getWidth() - row.getTotalPaddingLeft() - row.getTotalPaddingRight());
                }
            }
        }
    }

    @Test
    public void areaPickerSendsTheChosenDistrictOfTheCity() throws Exception {
        // The area picker lists the districts of the saved city, so the city id and name are saved
        // before the page opens.
        com.dortefen.commons.utils.PublicPreferencesUtils.saveCityId("131000");
        com.dortefen.commons.utils.PublicPreferencesUtils.saveCityName("廊坊");
        // At most 250 waits of 20 ms, 5 s in all. The loop moves on either way, and the listing
        // check below fails if the data never arrived.
        for (int i = 0; i < 250 && !com.dortefen.database.room.DatabaseManager.getInstance().isReady(); i++) {
            Thread.sleep(20); // the start copies the bundled area database in the background
        }
        WebView web = webView(open(PAGE));
        // Type 1 opens the area dialog on the saved city's districts.
        String err = send(web, "selectdata", "{\"type\":\"1\",\"callback\":\"onArea\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(err, dialog != null && dialog.isShowing());
        android.widget.ListView districts = dialog.findViewById(id("sublist"));
        int at = -1;
        for (int i = 1; i < districts.getAdapter().getCount() && at < 0; i++) { // row 0 is the location header
            // Rows are AreaBean items, and the search stops at the first row with the wanted name.
            // at stays -1 if none matches, which the assertion after it reports.
            if ("三河市".equals(((com.dortefen.database.client.model.AreaBean) districts.getAdapter().getItem(i)).getName())) {
                at = i;
            }
        }
        assertTrue("the city's districts are listed", at > 0);
        shadowOf(Looper.getMainLooper()).idle();
        usableIn(dialog, "title_back");
        usable(shown(dialog.getWindow().getDecorView(), "区域"));
        usable(shown(districts, "安次区"));
        // performItemClick is given no view, with position and id both set to the found index.
        districts.performItemClick(null, at, at);
        for (int i = 0; i < 50; i++) { // the district's places load in the background
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        android.widget.ListView places = dialog.findViewById(id("list"));
        // A bitmap the size of the configured screen, 360 by 720, to draw each frame into.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 720, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) { // the page slides in over the frames the display draws
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            dialog.getWindow().getDecorView().draw(frame);
        }
        // The first place row is checked because row 0 is the one clicked below.
        usable(places.getChildAt(0));
        usable(shown(dialog.getWindow().getDecorView(), "三河市"));
        places.performItemClick(null, 0, 0); // the whole district
        // The answer names the district with its code under localArea, and leaves localDiduan
        // empty since no smaller place was picked.
        assertEquals("javascript:onArea([{\"paramname\":\"localArea\",\"text\":\"三河市\",\"value\":\"131082\"},"
                + "{\"paramname\":\"localDiduan\",\"text\":\"\",\"value\":\"\"}])", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void finishedPublishDropsTheFormsDraft() throws Exception {
        WebView web = webView(open(PAGE));
        // The draft data is itself a JSON string inside the action's JSON, so its quotes are
        // escaped twice in Java.
        send(web, "new_publish_draft", "{\"type\":\"save\",\"cateid\":\"12\",\"data\":\"{\\\"title\\\":\\\"Flat\\\"}\",\"callback\":\"onSave\"}");
        assertEquals("javascript:onSave('success');", awaitScript(web, "javascript:onSave"));
        // Finishing the publish for the same cateid, 12, is what drops the draft.
        send(web, "show_publish_finish", "{\"cateid\":\"12\",\"infoid\":\"900\"}");
        for (int i = 0; i < 50; i++) { // the draft is deleted in the background
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        send(web, "new_publish_draft", "{\"type\":\"get\",\"cateid\":\"12\",\"callback\":\"onDraft\"}");
        // An empty array for cateid 12 shows the saved draft is gone.
        assertEquals("javascript:onDraft([]);", awaitScript(web, "javascript:onDraft"));
    }

    @Test
    public void cachedPicturesOpenTheAlbumAndComeBackWithTheirAddresses() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // Stores two picture addresses under the key house. upload_img with the same key then
        // opens the album with them.
        send(web, "set_img_cache", "{\"cache_key\":\"house\",\"urls\":[\"/p/a.jpg\",\"/p/b.jpg\"]}");
        send(web, "upload_img", "{\"cache_key\":\"house\",\"max_count\":9,\"callback\":\"onImgs\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.dortefen.activity.publish.AddImageActivity", album.intent.getComponent().getClassName());
        // The album gets the cached addresses as PicItem entries, in the same order, so the second
        // one carries /p/b.jpg as its server path.
        java.util.ArrayList<com.dortefen.utils.PicItem> shown =
                (java.util.ArrayList<com.dortefen.utils.PicItem>) album.intent.getSerializableExtra("extra_camera_album_path");
        assertEquals(2, shown.size());
        assertEquals("/p/b.jpg", shown.get(1).serverPath);

        java.util.ArrayList<com.dortefen.utils.PicItem> kept = new java.util.ArrayList<>(shown.subList(0, 1)); // the user drops one
        // Result code 41 is what the page takes as a returned album, here and in the draft upload
        // test. The page then sends only the kept address, with state 0 and an empty cover.
        shadowOf(page).receiveResult(album.intent, 41, new android.content.Intent().putExtra("extra_camera_album_path", kept));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onImgs('{\"state\":\"0\",\"cover\":\"\",\"urls\":[\"\\/p\\/a.jpg\"]}')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void educationEntryIsCheckedThenSentToThePage() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        send(web, "publish_education", "{\"id\":\"3\",\"callback\":\"onEdu\",\"deleteCallback\":\"onEduDel\"}");
        android.content.Intent started = shadowOf(page).getNextStartedActivity();
        android.app.Activity form = org.robolectric.Robolectric.buildActivity(
                com.dortefen.hybrid.jobpublish.educate.PublishEducationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View screen = form.getWindow().getDecorView();
        for (String word : new String[]{"教育经历", "完成", "学校名称", "专业名称", "毕业时间", "删除"}) {
            usable(shown(screen, word));
        }
        usableIn(screen, "job_close");
        usableIn(screen, "edit_education_school_input");
        // Confirming the empty form is refused with a toast counting 3 unfilled items; the three
        // fields filled below let it pass.
        form.findViewById(id("job_confirm")).performClick();
        assertEquals("您有3项未填!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(id("edit_education_school_input"))).setText("Hebei University");
        ((TextView) form.findViewById(id("edit_education_major_input"))).setText("Law");
        form.findViewById(id("education_graduate_placeholder")).performClick(); // the date dialog: this month is picked
        Dialog date = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        usableIn(date, "date_wheel_container");
        assertEquals("确定", ((TextView) usableIn(date, "window_bottom_ok")).getText().toString());
        date.findViewById(id("window_bottom_ok")).performClick();
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        // Calendar months count from 0, hence the + 1.
        int month = now.get(java.util.Calendar.MONTH) + 1;
        shadowOf(Looper.getMainLooper()).idle();
        usable(shown(screen, year + "年" + month + "月"));
        form.findViewById(id("job_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        // The school name reaches the page without its space, as HebeiUniversity, which is what
        // the expected JSON requires. The whole object is sent as a quoted string argument.
        assertEquals("javascript:onEdu('{\"schoolName\":\"HebeiUniversity\",\"majorName\":\"Law\",\"graduateTime\":\"" + year + "." + month
                + "\",\"id\":\"3\"}')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void workEntryIsCheckedThenSentToThePage() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // companyName is absent and endTime is empty: the two items the first confirm reports as
        // unfilled.
        send(web, "publish_experience", "{\"jobName\":\"Cashier\",\"startTime\":\"2018.3\",\"endTime\":\"\",\"id\":\"5\","
                + "\"callback\":\"onWork\",\"deleteCallback\":\"onWorkDel\"}");
        android.content.Intent started = shadowOf(page).getNextStartedActivity();
        // resolveActivity shows the intent points at a screen the manifest declares.
        assertTrue("declared in the manifest", app.getPackageManager().resolveActivity(started, 0) != null);
        android.app.Activity form = org.robolectric.Robolectric.buildActivity(
                com.dortefen.job.jobresume.jobpublish.PublishWorkActivity.class, started).setup().get();
        form.findViewById(id("job_confirm")).performClick();
        assertEquals("您有2项未填!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(id("work_company_input"))).setText("McDonald's Mart");
        form.findViewById(id("work_end_time")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        usableIn(ShadowDialog.getLatestDialog(), "date_wheel_container");
        // Opening the end date dialog and confirming it at once picks the current month.
        usableIn(ShadowDialog.getLatestDialog(), "window_bottom_ok").performClick();
        // Read after the pick, as year dot month, with the month counted from 1.
        String end = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "." + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        form.findViewById(id("job_confirm")).performClick();
        assertTrue(form.isFinishing());
        // The apostrophe is escaped as \' so it cannot close the quoted argument, and the space is
        // dropped as in the education entry.
        assertEquals("javascript:onWork('{\"companyName\":\"McDonald\\'sMart\",\"jobName\":\"Cashier\",\"startTime\":\"2018.3\",\"endTime\":\"" + end
                + "\",\"id\":\"5\"}')", awaitScript(web, "javascript:onWork"));
    }

    @Test
    public void communityListFromThePageSendsThePickedOne() throws Exception {
        androidx.fragment.app.FragmentActivity page = open(PAGE);
        WebView web = webView(page);
        // quyu holds the areas and xiaoqu the communities. The data object travels as a quoted
        // JSON string, hence JSONObject.quote below.
        String data = "{\"quyu\":[{\"value\":\"11\",\"name\":\"Guangyang\"},{\"value\":\"12\",\"name\":\"Xinhua\"}],"
                + "\"xiaoqu\":[{\"name\":\"Garden A\",\"address\":\"1 Road\"},{\"name\":\"Garden B\",\"address\":\"2 Road\"}]}";
        send(web, "area_input", "{\"callback\":\"onCommunity\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        android.widget.ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 2); i++) { // the list is read in the background
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is a platform Fragment found by its tag on the platform FragmentManager.
            // Its view and list can be null until the work finishes, so each pass looks them up
            // again.
            android.app.Fragment shown = page.getFragmentManager().findFragmentByTag("CommunityDialog");
            list = shown == null || shown.getView() == null ? null : shown.getView().findViewById(id("community_list_view"));
            Thread.sleep(20);
        }
        // Up to 100 passes of 20 ms, 2 s, are allowed for both communities to be listed.
        assertTrue("the page's communities are listed", list != null && list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        usable(shown(list, "Garden B"));
        android.view.View screen = list.getRootView();
        assertEquals("取消", ((TextView) usableIn(screen, "confirm_button")).getText().toString());
        assertFalse("loading ends with the list", screen.findViewById(id("loading_view")).isShown());
        assertFalse(screen.findViewById(id("empty_layout")).isShown());
        // Position 1 is Garden B. Its answer carries the first quyu entry as area and the second
        // as block.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onCommunity({\"name\":\"Garden B\",\"address\":\"2 Road\",\"area\":{\"id\":\"11\",\"name\":\"Guangyang\"},"
                + "\"block\":{\"id\":\"12\",\"name\":\"Xinhua\"}})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void communitySearchGoesOnAfterAFailedOne() throws Exception {
        appserver.AppServer server = appserver.AppServer.start(0); // it has no suggestions: each search fails
        try {
            // Host type 2 with a customer address points the server environment at the local
            // server. The tasks after it take up that address, as the account tests' setup does.
            com.dortefen.utils.PreferenceHelper.saveInt(app, com.dortefen.ServerUrls.HOST_TYPE, 2);
            com.dortefen.utils.PreferenceHelper.saveString(app, com.dortefen.ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new com.dortefen.star.client.launch.task.InitServerEnvTask().call();
            new com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask().call();
            TextView search = communitySearchBox();
            // Two words in turn: Park is searched for only if the failed search for Garden did not
            // stop later searches.
            for (String word : new String[]{"Garden", "Park"}) {
                search.setText(word);
                // Up to 150 passes of 20 ms, 3 s, waiting for a suggestion request that carries
                // this word as inputbox. The assertion after it prints the request log if none
                // came.
                for (int i = 0; i < 150 && server.requestLog().stream().noneMatch(r -> r.contains("searchsuggest_6.do?") && r.contains("inputbox=" + word)); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                assertTrue(word + " is searched for: " + server.requestLog(), server.requestLog().stream().anyMatch(r -> r.contains("searchsuggest_6.do?") && r.contains("inputbox=" + word)));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void communitySearchWarnsOfABadSignNotOfSpacesAlone() throws Exception {
        TextView search = communitySearchBox();
        // A lone space first, then a word with #; only the second should raise the warning dialog.
        search.setText(" ");
        search.setText("Garden#");
        int warnings = 0;
        // after counts the passes that saw a warning. Once one shows, the loop keeps watching for
        // 15 more passes, giving a late second warning time to appear. 100 passes bound the loop
        // otherwise.
        for (int i = 0, after = 0; i < 100 && after < 15; i++) { // the input is checked in the background, in order
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Reset each pass, so the final count is what the last pass saw, not a sum over all
            // passes.
            warnings = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && shown(dialog.getWindow().getDecorView(), "仅能输入汉字,字母或数字") != null) {
                    warnings++;
                }
            }
            after += warnings > 0 ? 1 : 0;
        }
        assertEquals("one warning, for the '#' alone", 1, warnings);
    }

    /** Opens the publish page's community search, as the page's area_input action does, and gives its input box. */
    private TextView communitySearchBox() throws Exception {
        androidx.fragment.app.FragmentActivity page = open(PAGE);
        // Empty data, {}, so the dialog opens with no communities and only its search box matters.
        send(webView(page), "area_input", "{\"callback\":\"onCommunity\",\"data\":\"{}\"}");
        TextView search = null;
        for (int i = 0; i < 100 && search == null; i++) { // the action is read in the background
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Fragment shown = page.getFragmentManager().findFragmentByTag("CommunityDialog");
            search = shown == null || shown.getView() == null ? null : shown.getView().findViewById(id("search_edit_text"));
            Thread.sleep(20);
        }
        // null if the dialog never showed within 100 passes; callers then fail at setText.
        return search;
    }

    @Test
    public void communityPickerOfNewAreaInputSendsThePickedOne() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        String data = "{\"dataArr\":[{\"areaName\":\"Garden A\",\"detailAdd\":\"1 Road\"},{\"areaName\":\"Garden B\",\"detailAdd\":\"2 Road\"}]}";
        // This action's dialog has its own tag and list id, different from those of area_input.
        send(web, "new_area_input", "{\"callback\":\"onPick\",\"cate_id\":\"8\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        android.widget.ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 2); i++) { // the list is read in the background
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Fragment shown = page.getFragmentManager().findFragmentByTag("PublishCommunitySelectDialog");
            list = shown == null || shown.getView() == null ? null : shown.getView().findViewById(id("list_view"));
            Thread.sleep(20);
        }
        assertTrue("the page's communities are listed", list != null && list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        usable(shown(list, "Garden B"));
        assertEquals("取消", ((TextView) usableIn(list.getRootView(), "cancel_button")).getText().toString());
        assertFalse(list.getRootView().findViewById(id("empty_view")).isShown());
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // Only the picked row's fields are checked, not the whole JSON, so other fields in the
        // answer don't matter.
        assertTrue(answer, answer.startsWith("javascript:onPick({") && answer.contains("\"areaName\":\"Garden B\"")
                && answer.contains("\"detailAdd\":\"2 Road\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void mediaPickerHandsBackPicturesAndVideosWithTheirKinds() throws Exception {
        // The same library folder and image task setup as the photo selector test, since this
        // picker also draws pictures.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new com.dortefen.star.client.launch.task.ImagesTask().call();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // remote_data holds one image and one video, each with a picture, and the video with its
        // file address.
        send(web, "photo_selector", "{\"type\":\"show_video\",\"params\":{\"cateid\":\"8\",\"callback\":\"onMedia\",\"remote_data\":["
                + "{\"type\":\"image\",\"imageUrl\":\"/p/room.jpg\"},{\"type\":\"video\",\"imageUrl\":\"/p/tour.jpg\",\"videoUrl\":\"/v/tour.mp4\"}]}}");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        android.app.Activity picker = org.robolectric.Robolectric.buildActivity(
                com.dortefen.hybrid.publish.activity.media.MediaActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the cover with its picture and word, the video with its play mark over its picture, each with its delete mark
        android.view.ViewGroup cells = picker.findViewById(id("conlinlayout"));
        // Cells of conlinlayout: 0 is the image, shown as the cover; 1 is the video; 2 is the add
        // cell.
        com.dortefen.Screens.usable(cells.getChildAt(0).findViewById(id("iv_image")));
        com.dortefen.Screens.usable(com.dortefen.Screens.shown(cells.getChildAt(0), "封面"));
        // The image cell must not show the play mark that the video cell shows.
        org.junit.Assert.assertFalse(cells.getChildAt(0).findViewById(id("iv_video_play")).isShown());
        com.dortefen.Screens.usable(cells.getChildAt(1).findViewById(id("iv_video_play")));
        for (int i = 0; i < 2; i++) {
            com.dortefen.Screens.usable(cells.getChildAt(i).findViewById(id("iv_image_delete")));
        }
        com.dortefen.Screens.usable(com.dortefen.Screens.shown(cells.getChildAt(2), "添加图片"));
        com.dortefen.Screens.usable(com.dortefen.Screens.shown(picker.findViewById(id("tv_ok")), "确定"));
        picker.findViewById(id("tv_ok")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // The image comes back first with its type, then the video with its address, in the order
        // they were sent.
        assertTrue(answer, answer.startsWith("javascript:onMedia(1, [{\"imageUrl\":\"\\/p\\/room.jpg\",\"type\":\"image\""));
        assertTrue(answer, answer.contains("\"type\":\"video\",\"videoUrl\":\"\\/v\\/tour.mp4\""));
    }

    @Test
    public void avatarPickerOpensAndItsCloseLeavesThePageEmptyHanded() throws Exception {
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", android.content.Context.MODE_PRIVATE).getAbsolutePath();
        new com.dortefen.star.client.launch.task.ImagesTask().call();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        send(web, "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"9\",\"callback\":\"onHead\"}}");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        android.app.Activity picker = org.robolectric.Robolectric.buildActivity(
                com.dortefen.hybrid.publish.singlepic.AddSingleImgActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing without a pick finishes the screen. The page gets state 0 and an empty list.
        picker.findViewById(id("pic_close")).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onHead(0,[])", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void savingPicturesNeedsStorageAndCanBeCancelled() throws Exception {
        // Write storage is denied before the action, so the save button only reports the denial.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView web = webView(open(PAGE));
        String pictures = "{\"images\":[\"https://m.portal.example/img/a1.png\"],\"callback\":\"onSaved\"}";
        send(web, "save_images", pictures);
        ShadowDialog.getLatestDialog().findViewById(id("save_imgs_btn")).performClick();
        // The toast is compared with the app's own deny tip string, looked up by name, so the test
        // does not fix its wording.
        assertEquals(app.getString(app.getResources().getIdentifier("permission_write_external_storage_deny_tip", "string", app.getPackageName())),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // State 1 follows a refused save; a cancel, below, gives 2.
        assertEquals("javascript:onSaved(1)", shadowOf(web).getLastEvaluatedJavascript());
        // The callback is renamed so the second answer cannot be mistaken for the first.
        send(web, "save_images", pictures.replace("onSaved", "onLeft"));
        ShadowDialog.getLatestDialog().findViewById(id("cancel_save_imgs_btn")).performClick();
        assertEquals("javascript:onLeft(2)", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void draftKeepsThePickedPictureForItsCover() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // A real 8 by 8 PNG on disk, so the cover read later has an image file to encode.
        java.io.File head = new java.io.File(app.getCacheDir(), "head.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(head)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        send(web, "photo_selector", "{\"type\":\"job790\",\"params\":{\"cateid\":\"20\",\"callback\":\"onHead\"}}");
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // Result code 44 with the paths the single picture screen returns, handed straight to the
        // page without building that screen.
        shadowOf(page).receiveResult(picker.intent, 44, new android.content.Intent().putExtra("callback", "onHead")
                .putExtra("remote_path", "/p/head.jpg").putExtra("origin_path", head.getPath()).putExtra("local_path", head.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onHead(1, [\"\\/p\\/head.jpg\"])", shadowOf(web).getLastEvaluatedJavascript());
        // The draft saved for cateid 20 keeps the picture just returned.
        send(web, "new_publish_draft", "{\"type\":\"save\",\"cateid\":\"20\",\"data\":\"{}\",\"callback\":\"onSave\"}");
        assertEquals("javascript:onSave('success');", awaitScript(web, "javascript:onSave"));

        send(web, "photo_selector", "{\"operation\":\"read_cover\",\"params\":{\"cateid\":\"20\",\"callback\":\"onCover\"}}");
        String cover = awaitScript(web, "javascript:onCover");
        // The prefix javascript:onCover('data:image/jpg;base64, is 42 characters long, so a length
        // over 60 requires at least 19 characters of encoded picture.
        assertTrue(cover, cover.startsWith("javascript:onCover('data:image/jpg;base64,") && cover.length() > 60);
    }

    @Test
    public void draftPicturesAreUploadedAgainAndNoneWithoutANetwork() throws Exception {
        appserver.AppServer server = appserver.AppServer.start(0);
        try {
            com.dortefen.utils.PreferenceHelper.saveInt(app, com.dortefen.ServerUrls.HOST_TYPE, 2);
            com.dortefen.utils.PreferenceHelper.saveString(app, com.dortefen.ServerUrls.HOST_CUSTOMER_ADDRESS, server.baseUrl());
            new com.dortefen.star.client.launch.task.InitServerEnvTask().call();
            new com.dortefen.star.client.launch.task.ComManagerTask().call();
            new com.dortefen.star.client.launch.task.InitRxDataManagerStorageTask().call();
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            android.app.Activity page = open(PAGE);
            WebView web = webView(page);
            java.io.File room = new java.io.File(app.getCacheDir(), "room.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(room)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // the picture the form's album handed back is kept with the form's draft
            send(web, "photo_selector", "{\"type\":\"house790\",\"params\":{\"cateid\":\"30\",\"callback\":\"onPics\"}}");
            org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
            // A network-type item with a server path, as the album hands back, pointing at the
            // local file.
            com.dortefen.utils.PicItem picked = new com.dortefen.utils.PicItem(room.getPath(), com.dortefen.utils.PicItem.TYPE_NETWORK);
            picked.serverPath = "/p/room.png";
            // The callback extra names the page function; result code 41 marks a returned album,
            // as in the cached pictures test.
            shadowOf(page).receiveResult(album.intent, 41, new android.content.Intent().putExtra("extra.javascript.callback", "onPics")
                    .putExtra("extra_camera_album_path", new java.util.ArrayList<>(java.util.Collections.singletonList(picked))));
            send(web, "new_publish_draft", "{\"type\":\"save\",\"cateid\":\"30\",\"data\":\"{}\",\"callback\":\"onSave\"}");
            assertEquals("javascript:onSave('success');", awaitScript(web, "javascript:onSave"));

            String upload = "{\"operation\":\"upload\",\"params\":{\"cateid\":\"30\",\"callback\":\"onUp\"}}";
            send(web, "photo_selector", upload);
            assertEquals("javascript:onUp([\"pic\\/1.png\"])", awaitScript(web, "javascript:onUp")); // the picture's path, as the upload answers
            // A null active network makes the app see itself as offline.
            shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            send(web, "photo_selector", upload.replace("onUp", "onRetry"));
            // Offline, the upload answers with an empty list.
            assertEquals("javascript:onRetry([])", awaitScript(web, "javascript:onRetry"));
            // Exactly one upload request is logged across both calls, so the offline call sent
            // none.
            assertEquals(1, server.requestLog().stream().filter("POST /post/uploadPic"::equals).count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void labelTypedInItsPopupReachesThePageAndAnEmptyOneIsRefused() throws Exception {
        WebView web = webView(open(PAGE));
        // minCount 2 and maxCount 10 bound the label's length.
        send(web, "publish_label", "{\"placeholder\":\"Your strength\",\"maxCount\":\"10\",\"minCount\":\"2\",\"callback\":\"onLabel\"}");
        // The label input is a PopupWindow, not a dialog, so it is taken from the application
        // shadow.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        TextView input = (TextView) usableIn(popup.getContentView(), "edit_view");
        assertEquals("Your strength", input.getHint().toString());
        usable(shown(usableIn(popup.getContentView(), "edit_confirm"), "确定"));
        popup.getContentView().findViewById(id("edit_confirm")).performClick();
        // An empty text is below minCount 2 and is refused with a toast.
        assertEquals("至少输入2个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        input.setText("Careful");
        popup.getContentView().findViewById(id("edit_confirm")).performClick();
        // Careful has 7 characters, within 2 to 10, so it reaches the page.
        assertEquals("javascript:onLabel('Careful')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void multiSelectOpensTheTownPicker() throws Exception {
        android.app.Activity page = open(PAGE);
        send(webView(page), "publish_mutiSelect", "{\"type\":\"area\",\"title\":\"Work area\",\"callback\":\"onArea\"}");
        android.content.Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) { // the router's interceptors run on a thread
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity stays null until the router starts a screen, so polling it is
            // the wait: up to 1000 passes of 20 ms, 20 s.
            started = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue("the old town route reaches a screen", started != null);
        assertEquals("com.dortefen.star.client.map.location.LocationActivity", started.getComponent().getClassName());
    }

    @Test
    public void keyboardHintRidesAboveTheKeyboardAndGoesWithIt() throws Exception {
        android.app.Activity page = open(PAGE);
        WebView web = webView(page);
        // send gives back the script the action evaluated at once, as the account tests compare
        // it; null shows the early hide evaluated nothing.
        assertEquals(null, send(web, "publish_keyboardAlert", "{\"show\":false}")); // a hide before any show is harmless
        send(web, "publish_keyboardAlert", "{\"show\":true,\"msg\":\"Name too short\",\"textColor\":\"#FF552E\",\"isShowErr\":true}");
        android.view.View container = page.findViewById(id("hy_web_fragment_container"));
        // A first layout at full height, 480 by 800. The later 500 px layout is 300 px shorter
        // than this one.
        container.layout(0, 0, 480, 800);
        container.layout(0, 0, 480, 500); // the soft keyboard takes the lower part
        android.widget.PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertTrue(hint != null && hint.isShowing());
        // The message from the action appears in the hint's text view.
        assertEquals("Name too short", ((TextView) hint.getContentView().findViewById(id("job_name_verify"))).getText().toString());
        container.layout(0, 0, 480, 800); // the keyboard closes
        // Back at 800 px, the hint is no longer showing.
        assertTrue(!hint.isShowing());
    }
}

/*
 * The README's start command: starts the stand-in server, then the app under Robolectric (its
 * host here) from its launcher, and prints the screen shown with its visible texts and each intent
 * that leaves the app. It then reads commands from standard input, one per line, to use the app by
 * hand and to do the device's, the user's and the back office's part:
 *   type <view id or #n> <text>    type date <yyyy-MM-dd>    type time <HH:mm>
 *   click <view id or visible text>    menu <menu item id>    back
 *   launch [link]    gps <lat> <lon> [accuracy speed bearing]    gps off|on
 *   pick <path>    photo <path>    share <path>    alarm <SEND_POSITION|COMMUNICATION_SERVICE>
 *   server addRemark <title> | <text>    server addAttachment <file name> | <title> | <content>
 *   server addMessage <message JSON>    server queueCommand <type>    server revokeShipment
 *   server setVersion <code> <min code>    server calls|shipment|remarks|attachments|messages
 *   (calls: what the app sent since the last listing, its polls left out)
 *   wait <seconds>    screen    quit
 * Arguments: [launch link], e.g. tempapp://login?id=40512&pin=k7m2q
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;
import com.dalrevio.mobile.android.econnectapp.ui.attachment.AttachmentsActivity;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Holds only main; the interactive session runs as the one test in Session, so that Robolectric's
 * runner gives the app its Android environment.
 */
public class AppHost {

    public static void main(String[] args) {
        // a system property, as the session runs in Robolectric's class loader with its own statics
        if (args.length > 0) {
            System.setProperty("standin.link", args[0]);
        }
        // Makes Robolectric instrument its Android jars at run time rather than use
        // pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Returns only when Session's single test ends, that is after "quit" or end of input, or
        // when it fails.
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 0 only if the session threw nothing; exiting also ends any threads the server
        // or the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix the emulated screen at 411 by 891 dp for every screen the app shows.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Session {

        /** The app's polls, which server calls leaves out. */
        private static final List<String> POLLS = List.of("GetUpdateAvailable", "GetMessages", "Command");

        private Host host;
        private StandInServer server;
        /**
         * Counts of host.externalIntents and server calls already printed, so each listing starts
         * where the last one stopped.
         */
        private int intentsShown;
        private int callsShown;
        /**
         * The notification lines printed last time, so a notification still posted is not printed
         * again.
         */
        private List<String> notificationsShown = List.of();

        @Test
        public void run() throws Exception {
            server = new StandInServer(0);
            server.start();
            Host.pointAt(server);
            HostDownloadManager.carryOut = true;
            System.out.println("Stand-in server at " + server.shipmentUrl() + " - shipment id "
                    + server.shipmentId() + ", pin " + server.pin());
            host = new Host();
            // No link argument gives an empty string, which launch turns into a null Uri.
            launch(System.getProperty("standin.link", ""));
            // Waits one second before the first listing so the app's start-up work has run.
            pause(1);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            // Reading stops at end of input or a "quit" line; blank lines are skipped, and each
            // command is echoed with "> ".
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line);
                    try {
                        // Splits off the command word only; for example, "type #1 hello world"
                        // gives "type" and "#1 hello world".
                        execute(line.trim().split(" ", 2));
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        System.out.println("error: " + e.getMessage());
                    } catch (Exception e) {
                        System.out.println("error: " + e);
                    }
                }
            }
            host.shutdown();
            server.stop();
        }

        private void execute(String[] command) throws Exception {
            String argument = command.length > 1 ? command[1].trim() : "";
            Activity top = host.top();
            // These commands act on the top activity directly, so they need one.
            if (top == null && List.of("menu", "back", "pick", "photo").contains(command[0])) {
                throw new IllegalStateException("no screen");
            }
            switch (command[0]) {
                case "type":
                    // "date" or "time" as the first word sets the shown picker. Otherwise the
                    // first word finds the field and the rest, spaces kept, becomes its text; a
                    // missing text clears the field. A view found that is not an EditText gives a
                    // ClassCastException, which is printed.
                    String[] parts = argument.split(" ", 2);
                    String text = parts.length > 1 ? parts[1] : "";
                    if (parts[0].equals("date") || parts[0].equals("time")) {
                        setPicker(parts[0], text);
                    } else {
                        ((EditText) find(parts[0])).setText(text);
                    }
                    break;
                case "click":
                    click(find(argument));
                    break;
                case "menu":
                    // getIdentifier gives 0 for an unknown name, so that case is refused before
                    // any item is clicked.
                    if (id(argument) == 0) {
                        throw new IllegalArgumentException("no menu item " + argument);
                    }
                    shadowOf(top).clickMenuItem(id(argument));
                    break;
                case "back":
                    // Goes straight to the activity's onBackPressed, so a dialog shown over it
                    // does not get this back press.
                    top.onBackPressed();
                    break;
                case "launch":
                    launch(argument);
                    break;
                case "gps":
                    gps(argument.split(" +"));
                    break;
                case "pick":
                    // Answers the newest ACTION_GET_CONTENT request with RESULT_OK and the file
                    // offered through HostFiles as data, as a file picker would.
                    shadowOf(top).receiveResult(pending(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK,
                            new Intent().setData(HostFiles.offer(file(argument))));
                    break;
                case "photo":
                    // The capture request names where the picture must go in EXTRA_OUTPUT. The
                    // file is copied there, replacing any earlier one, and the result is RESULT_OK
                    // with no data.
                    Intent capture = pending(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    Files.copy(file(argument).toPath(), new File(output.getPath()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    shadowOf(top).receiveResult(capture, Activity.RESULT_OK, null);
                    break;
                case "share":
                    File shared = file(argument);
                    // Starts AttachmentsActivity with ACTION_SEND, the file as EXTRA_STREAM and a
                    // type taken from its name, as if another app shared it.
                    host.start(new Intent(Intent.ACTION_SEND).setType(HostFiles.typeOf(shared.getName()))
                            .putExtra(Intent.EXTRA_STREAM, HostFiles.offer(shared))
                            .setClass(host.app, AttachmentsActivity.class));
                    break;
                case "alarm":
                    // AlarmType.valueOf throws IllegalArgumentException for an unknown name, which
                    // is printed as an error.
                    host.fireAlarm(AlarmType.valueOf(argument));
                    break;
                case "server":
                    // Server commands print their own output and return, skipping the wait and the
                    // screen listing below.
                    server(argument.split(" ", 2));
                    return;
                case "wait":
                    pause(Integer.parseInt(argument));
                    break;
                case "screen":
                    break;
                default:
                    System.out.println("unknown command " + command[0]);
                    return;
            }
            // Every other command, and "screen" alone, waits one second for the app to react and
            // then lists the screen.
            pause(1);
            print();
        }

        private void launch(String link) {
            host.launch(link.isEmpty() ? null : Uri.parse(link));
        }

        /** A fix: latitude, longitude, then accuracy (m), speed (m/s), bearing, 5, 0, 0 when left out; or off / on. */
        private void gps(String[] values) {
            if (values[0].equals("off") || values[0].equals("on")) {
                host.setGpsEnabled(values[0].equals("on"));
                return;
            }
            float[] rest = {5, 0, 0};
            // Values from the third to the fifth replace accuracy, speed and bearing in that
            // order. For example, "gps 1.5 2.5 10" sets accuracy 10 and keeps speed 0 and bearing
            // 0; values after the fifth are ignored.
            for (int i = 2; i < values.length && i < 5; i++) {
                rest[i - 2] = Float.parseFloat(values[i]);
            }
            // The fix is stamped with the current wall-clock time.
            host.gps(Double.parseDouble(values[0]), Double.parseDouble(values[1]), rest[0], rest[1], rest[2],
                    System.currentTimeMillis());
        }

        private static File file(String path) {
            File file = new File(path);
            // Only an existing regular file passes; a directory or a missing path is refused.
            if (!file.isFile()) {
                throw new IllegalArgumentException("no file " + path);
            }
            return file;
        }

        /** The last request with this action that the app sent out of the app. */
        private Intent pending(String action) {
            // Searches from the newest intent, so a repeated request is answered by its latest
            // copy; answered intents stay in the list.
            for (int i = host.externalIntents.size() - 1; i >= 0; i--) {
                if (action.equals(host.externalIntents.get(i).getAction())) {
                    return host.externalIntents.get(i);
                }
            }
            throw new IllegalStateException("no " + action + " request is open");
        }

        /** The back office's part: the stand-in's controls, and what reached it. */
        private void server(String[] command) {
            // Arguments are split at "|", with the spaces around it dropped; for example, "Title |
            // Some text" gives "Title" and "Some text". addMessage alone takes the whole argument
            // as JSON, since JSON may itself contain "|".
            String[] values = (command.length > 1 ? command[1] : "").split(" *\\| *");
            switch (command[0]) {
                case "addRemark" -> server.addRemark(values[0], values[1]);
                case "addAttachment" -> server.addAttachment(values[0], values[1], values[2]);
                case "addMessage" -> server.addMessage(JsonParser.parseString(command[1]).getAsJsonObject());
                // The command is addressed to the device UUID that DeviceInfo gives for this app.
                case "queueCommand" -> server.queueCommand(DeviceInfo.getDeviceUuid(host.app), values[0]);
                case "revokeShipment" -> server.revokeShipment();
                case "setVersion" -> {
                    // Both numbers sit in the first part, separated by spaces; for example,
                    // "setVersion 12 10" gives code 12 and minimum code 10.
                    String[] codes = values[0].split(" +");
                    server.setVersion(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]));
                }
                case "calls" -> {
                    List<StandInServer.Call> calls = server.calls();
                    // Lists only the calls made since the last listing and leaves out those whose
                    // path is in POLLS. A body, counted with its leading space, is cut after 400
                    // characters and marked with " ...".
                    for (StandInServer.Call call : calls.subList(callsShown, calls.size())) {
                        if (!POLLS.contains(call.path())) {
                            String body = call.body() == null ? "" : " " + call.body();
                            System.out.println("  " + call.method() + " " + call.service() + "/" + call.path()
                                    + (body.length() > 400 ? body.substring(0, 400) + " ..." : body));
                        }
                    }
                    // Moves past the left-out polls as well, so they never appear in a later
                    // listing.
                    callsShown = calls.size();
                }
                case "shipment" -> System.out.println("  " + server.shipment());
                case "remarks" -> System.out.println("  " + server.remarks());
                case "attachments" -> System.out.println("  " + server.attachments());
                case "messages" -> System.out.println("  " + server.messages());
                default -> throw new IllegalArgumentException("unknown server command " + command[0]);
            }
        }

        private void pause(int seconds) {
            // The condition is never true, so this always waits the full time; for example, "wait
            // 3" waits 3000 ms.
            host.waitFor(() -> false, seconds * 1000L);
        }

        private int id(String name) {
            // Gives 0 when no id resource has that name.
            return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
        }

        /** The shown views, the top screen's dialogs first, in screen order. */
        private List<View> shown() {
            List<View> views = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                // Unwraps wrapper contexts, such as a theme wrapper, until an activity is reached,
                // so that each dialog can be matched to the screen that owns it.
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // Dialogs of other activities, and those no longer showing, are skipped.
                if (dialog.isShowing() && owner == host.top()) {
                    collect(dialog.getWindow().getDecorView(), views);
                }
            }
            if (host.top() != null) {
                collect(host.top().getWindow().getDecorView(), views);
            }
            return views;
        }

        private static void collect(View view, List<View> views) {
            // Depth first, with each parent before its children; a view that is not shown is
            // skipped along with everything under it.
            if (view.isShown()) {
                views.add(view);
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), views);
                }
            }
        }

        private List<View> fields(List<View> views) {
            // The text fields in screen order, counted from 1 by #n in both find and print.
            return views.stream().filter(view -> view instanceof EditText).toList();
        }

        /** A shown view: by its id name, the n-th text field by #n, or else by its text. */
        private View find(String idOrText) {
            List<View> views = shown();
            if (idOrText.matches("#\\d+")) {
                List<View> fields = fields(views);
                int n = Integer.parseInt(idOrText.substring(1));
                if (n < 1 || n > fields.size()) {
                    throw new IllegalArgumentException("no text field " + idOrText);
                }
                return fields.get(n - 1);
            }
            // An unknown name gives 0, which the check below never matches. The id is searched
            // across all views before any text, so an id name beats a view whose text happens to
            // match; text matching ignores case.
            int id = id(idOrText);
            for (View view : views) {
                if (id != 0 && view.getId() == id) {
                    return view;
                }
            }
            for (View view : views) {
                if (view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString())) {
                    return view;
                }
            }
            throw new IllegalArgumentException("no view shown: " + idOrText);
        }

        /** Sets the shown date picker to a yyyy-MM-dd date, or the shown time picker to an HH:mm time. */
        private void setPicker(String kind, String value) {
            // Takes the first picker of that kind in shown order, so a picker in a dialog comes
            // before one on the screen.
            View picker = shown().stream()
                    .filter(view -> kind.equals("date") ? view instanceof DatePicker : view instanceof TimePicker)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no " + kind + " picker shown"));
            if (picker instanceof DatePicker) {
                // Parse errors are DateTimeParseExceptions, which are printed with their class.
                LocalDate date = LocalDate.parse(value);
                ((DatePicker) picker).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            } else {
                LocalTime time = LocalTime.parse(value);
                ((TimePicker) picker).setHour(time.getHour());
                ((TimePicker) picker).setMinute(time.getMinute());
            }
        }

        /** A tap: on the view when it is clickable, else on a list row or the nearest clickable parent. */
        private static void click(View view) {
            // Walks up from the view, and the first clickable view gets the click. A view that is
            // not clickable, directly inside an AdapterView, becomes an item click at its
            // position. Reaching the root without either is refused.
            for (View child = view; ; child = (View) child.getParent()) {
                if (child.isClickable()) {
                    child.performClick();
                    return;
                }
                if (!(child.getParent() instanceof View)) {
                    throw new IllegalArgumentException("nothing to tap there");
                }
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }

        private void print() {
            Activity top = host.top();
            // Lists the header, then the texts, the visible menu items, new outgoing intents and
            // new notifications.
            System.out.println("== " + (top == null ? "(no screen)" : top.getClass().getSimpleName() + ": " + top.getTitle()));
            List<View> views = shown();
            List<View> fields = fields(views);
            for (View view : views) {
                if (!(view instanceof TextView)) {
                    continue;
                }
                TextView text = (TextView) view;
                String name = idName(view.getId());
                // A field without an id name gets the same #n that find accepts.
                if (name.isEmpty() && view instanceof EditText) {
                    name = "#" + (fields.indexOf(view) + 1);
                }
                // A view shows its text, else its hint in parentheses, else nothing. Empty views
                // are skipped, but fields are always listed so that every #n appears. Line breaks
                // print as " / ".
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() != null ? "(" + text.getHint() + ")" : "";
                if (!shown.isEmpty() || view instanceof EditText) {
                    System.out.println("  " + (name.isEmpty() ? "" : "[" + name + "] ") + shown.replace("\n", " / ")
                            + (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? "  (checked)" : "")
                            + (text.getError() != null ? "  (error: " + text.getError() + ")" : ""));
                }
            }
            // Only visible items of the options menu are listed, each with its id name.
            Menu menu = top == null ? null : shadowOf(top).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("  (menu) [" + idName(menu.getItem(i).getItemId()) + "] " + menu.getItem(i).getTitle());
                }
            }
            List<Intent> intents = host.externalIntents;
            for (Intent intent : intents.subList(intentsShown, intents.size())) {
                System.out.println("  -> intent " + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType());
            }
            intentsShown = intents.size();
            // Builds the whole current list but prints only the lines not printed last time.
            List<String> notifications = new ArrayList<>();
            for (Notification notification : shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications()) {
                notifications.add("  (notification) " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            notifications.stream().filter(shown -> !notificationsShown.contains(shown)).forEach(System.out::println);
            notificationsShown = notifications;
        }

        /** The id's resource name; none for no id or one the app generated, which is no resource. */
        private String idName(int id) {
            try {
                // Resource ids carry a non-zero package in their top byte, so anything below
                // 0x01000000, including 0, -1 and generated ids, has no name. A lookup that still
                // fails throws a RuntimeException, which also gives no name.
                return id < 0x01000000 ? "" : host.app.getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}

/*
 * The README's start command: starts the stand-in server, then the app under Robolectric (its
 * host here) from its launcher, and prints the screen shown with its visible texts. It then reads
 * commands from standard input, one per line, to use the app by hand:
 *   type <view id> <text>    click <view id or visible text>    menu <menu item id>
 *   back    alarm <SEND_POSITION|COMMUNICATION_SERVICE>    wait <seconds>    screen    quit
 * Arguments: [launch link], e.g. tempapp://login?id=40512&pin=k7m2q
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.service.alarm.AlarmType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class AppHost {

    static String link;

    public static void main(String[] args) {
        link = args.length > 0 ? args[0] : null;
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Session {

        private Host host;

        @Test
        public void run() throws Exception {
            StandInServer server = new StandInServer(0);
            server.start();
            Host.pointAt(server);
            System.out.println("Stand-in server at " + server.shipmentUrl() + " - shipment id "
                    + server.shipmentId() + ", pin " + server.pin());
            host = new Host();
            host.launch(link == null ? null : Uri.parse(link));
            pause(1);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line);
                    execute(line.trim().split(" ", 2));
                }
            }
            host.shutdown();
            server.stop();
        }

        private void execute(String[] command) throws Exception {
            String argument = command.length > 1 ? command[1] : "";
            Activity top = host.top();
            switch (command[0]) {
                case "type":
                    String[] parts = argument.split(" ", 2);
                    ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                    break;
                case "click":
                    click(find(argument));
                    break;
                case "menu":
                    shadowOf(top).clickMenuItem(id(argument));
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "alarm":
                    host.fireAlarm(AlarmType.valueOf(argument));
                    break;
                case "wait":
                    pause(Integer.parseInt(argument));
                    break;
                case "screen":
                    break;
                default:
                    System.out.println("unknown command " + command[0]);
                    return;
            }
            pause(1);
            print();
        }

        private void pause(int seconds) {
            host.waitFor(() -> false, seconds * 1000L);
        }

        private int id(String name) {
            return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    roots.add(dialog.getWindow().getDecorView());
                }
            }
            roots.add(host.top().getWindow().getDecorView());
            return roots;
        }

        /** A view by its id name, or else a shown view whose text is the given text. */
        private View find(String idOrText) {
            for (View root : roots()) {
                int id = id(idOrText);
                View view = id != 0 ? root.findViewById(id) : null;
                if (view == null) {
                    view = findByText(root, idOrText);
                }
                if (view != null) {
                    return view;
                }
            }
            throw new IllegalArgumentException("no view " + idOrText);
        }

        private static View findByText(View view, String text) {
            if (!view.isShown()) {
                return null;
            }
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = findByText(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** A list row is clicked through its list, any other view directly or through its parents. */
        private static void click(View view) {
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                View parent = (View) child.getParent();
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (child.hasOnClickListeners()) {
                    break;
                }
            }
            View clickable = view;
            while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            clickable.performClick();
        }

        private void print() {
            Activity top = host.top();
            System.out.println("== " + (top == null ? "(no screen)" : top.getClass().getSimpleName() + ": " + top.getTitle()));
            for (View root : roots()) {
                StringBuilder texts = new StringBuilder();
                collect(root, texts);
                System.out.print(texts);
            }
        }

        private void collect(View view, StringBuilder texts) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String name = view.getId() > 0 ? idName(view.getId()) : "";
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() != null ? "(" + text.getHint() + ")" : "";
                if (!shown.isEmpty() || view instanceof EditText) {
                    texts.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ")
                            .append(shown.replace("\n", " / "))
                            .append(text.getError() != null ? "  (error: " + text.getError() + ")" : "").append('\n');
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }

        private String idName(int id) {
            try {
                return host.app.getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}

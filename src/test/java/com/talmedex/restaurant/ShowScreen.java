/*
 * Runs the app once under Robolectric and dumps what it draws. It prints the tree of visible views
 * with ids and texts, and saves a 360×640 PNG of the login screen. It then logs in with the phone
 * and password system properties and, if the login starts another activity, shows HomeActivity,
 * optionally switched to the menu section named in the section property. main() runs the single
 * test through JUnitCore, so the class can be launched as a program.
 */
package com.talmedex.restaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Runs the app under Robolectric, its host here: starts the launcher (LoginActivity), prints the
 * screen's view tree and saves it as target/screens/login.png. Given -Dphone and -Dpassword it logs
 * in against the backend at restaurant.baseUrl (the stand-in) and shows HomeActivity; given
 * -Dsection=<menu id name, e.g. menu_business> it opens that section too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShowScreen {

    public static void main(String[] args) {
        // Failures print their stack traces, and the process exits with 1 on any failure, so a
        // script can tell the outcome.
        Result result = JUnitCore.runClasses(ShowScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        StandInTestBase.countTasks();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        print(login, "login");
        String phone = System.getProperty("phone", "");
        // With no phone property only the login screen is printed.
        if (phone.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.editText_PhoneNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.editText_Password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.button_Login).performClick();
        StandInTestBase.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        // No started activity means the login did not move on, so the login screen is printed
        // again in its current state.
        if (next == null) {
            print(login, "login");
            return;
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        StandInTestBase.settle();
        String section = System.getProperty("section", "");
        if (!section.isEmpty()) {
            // The section is a resource entry name, resolved to its menu id at run time. An
            // unknown name gives 0.
            int id = home.getResources().getIdentifier(section, "id", home.getPackageName());
            home.onOptionsItemSelected(new RoboMenuItem(id));
            StandInTestBase.settle();
        }
        print(home, section.isEmpty() ? "home" : section);
    }

    private static void print(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The 360×640 size in pixels matches the w360dp-h640dp screen at mdpi, where one dp is one
        // pixel.
        int width = 360, height = 640;
        // The decor view is measured and laid out at exactly that size before it is drawn, so the
        // bitmap gets a full layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        tree(root, "");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if needed, so the first run can write the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static void tree(View view, String indent) {
        // A view that is gone or invisible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id carry a negative value, so only positive ids are looked up as names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

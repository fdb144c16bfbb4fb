/*
 * Runs under Robolectric with native graphics, so a real bitmap can be drawn. After
 * StandInServer.start() it works out which activity to show, builds and sets it up, and drains the
 * main looper. It then walks the decor view printing the visible texts. Last, it forces a 720 by
 * 1280 layout and saves the drawing as a PNG. The activity comes from the "activity" system
 * property: a blank value falls back to a launcher query, and a bare class name gets this class's
 * package in front.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/**
 * The start command, not a test: `mvn -q test -Dtest=AppStart [-Dactivity=ClassName]`.
 * Starts the stand-in server, launches the manifest's first launcher activity (or the one named),
 * prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            // Takes the first match only. If the manifest declares no launcher activity, the list
            // is empty and get(0) throws IndexOutOfBoundsException.
            name = found.get(0).activityInfo.name;
        } else if (!name.contains(".")) {
            // A name with no dot, such as MainActivity, becomes
            // pitc.com.mepco.consumerfacilitationapp.MainActivity. Any dotted name is used as
            // given.
            name = AppStart.class.getPackage().getName() + "." + name;
        }
        // asSubclass makes a class that is not an Activity fail here with ClassCastException.
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // Runs the tasks already posted to the main looper, so texts filled in after setup are
        // printed and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + name);
        printTexts(root);
        // The decor view is measured and laid out at exactly the bitmap's size, so the picture is
        // 720 by 1280 whatever window size Robolectric gave.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory. If the target directory does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, so INVISIBLE and GONE texts never print.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint instead. Any other TextView uses its text, so an
            // empty Button prints nothing.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

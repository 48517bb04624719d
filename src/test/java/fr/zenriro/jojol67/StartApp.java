package fr.zenriro.jojol67;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: launches the launcher activity, MainActivity, under Robolectric (the app's
 * host here) with the stand-ins' sample data, waits for its playlist fetch, prints what the home
 * screen shows and saves its screenshot as target/home.png. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start(System.getProperty("stubs.data", "stubs/sample-data.json"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.retreiveVideo.get(10, TimeUnit.SECONDS);
        AppHost.idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== Home screen of " + activity.getClass().getSimpleName());
        print(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/home.png");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

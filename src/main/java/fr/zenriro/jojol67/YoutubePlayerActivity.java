package fr.zenriro.jojol67;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one YouTube video full screen. The "videoUrl" extra is a bare video id, whose embed page
 * is loaded in a WebView. Back returns to the list.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView.
        SharedPreferences prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube_player);

        String videoId = getIntent().getStringExtra("videoUrl");

        webView = findViewById(R.id.webViewYoutube);
        // The embed player needs JavaScript. The clients keep the page inside this WebView and
        // let the player run its video.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onDestroy() {
        // Stops the playback when the screen is left.
        webView.destroy();
        super.onDestroy();
    }
}

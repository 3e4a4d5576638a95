package cn.zenrevik.kwmusiccar.ui.tmpscr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;

import cn.zenrevik.kwmusiccar.ui.ScreensApp;
import cn.zenrevik.kwmusiccaryd.R;

/** Throwaway (screens helper): screenshots and view dumps of the five tabs. Not to be committed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScrDump {
    @Test
    public void dump() throws Exception {
        ScreensApp app = new ScreensApp();
        try {
            app.host.run(Duration.ofSeconds(4));
            String only = System.getProperty("scr.tabs", "recomment,radio,zhenxuan,music_lib,mine");
            for (String tab : only.split(",")) {
                int id = app.activity().getResources().getIdentifier("fra_item_" + tab, "id", app.activity().getPackageName());
                app.tap(id);
                app.host.run(Duration.ofSeconds(3));
                app.host.screenshot(new File("/tmp/scr2-" + tab + ".png"));
                StringBuilder sb = new StringBuilder();
                dump(app.activity().getWindow().getDecorView(), 0, sb);
                java.nio.file.Files.write(new File("/tmp/scr2-" + tab + ".txt").toPath(), sb.toString().getBytes());
                String scroll = System.getProperty("scr.scroll");
                if (scroll != null) {
                    View s = app.activity().findViewById(app.activity().getResources().getIdentifier(scroll, "id", app.activity().getPackageName()));
                    if (s != null) {
                        s.scrollTo(0, Integer.getInteger("scr.dy", 500));
                        app.host.run(Duration.ofSeconds(1));
                        app.host.screenshot(new File("/tmp/scr2-" + tab + "-scrolled.png"));
                    }
                }
            }
        } finally {
            app.stop();
        }
    }

    static void dump(View v, int depth, StringBuilder sb) {
        String name;
        try {
            name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        } catch (Exception e) {
            name = "?";
        }
        for (int i = 0; i < depth; i++) sb.append(' ');
        sb.append(v.getClass().getSimpleName()).append(' ').append(name).append(' ')
                .append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight())
                .append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVIS");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append("\" #")
                .append(Integer.toHexString(((TextView) v).getCurrentTextColor()));
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) v;
            sb.append(" adapter=").append(r.getAdapter() == null ? "null" : r.getAdapter().getClass().getSimpleName() + ":" + r.getAdapter().getItemCount())
              .append(" lm=").append(r.getLayoutManager() == null ? "null" : r.getLayoutManager().getClass().getSimpleName());
        }
        sb.append('\n');
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}

/*
 * Robolectric tests of the two publish screens, run against the stub server. Each test opens a
 * screen by explicit intent. It adds photos through the grid's last cell and a faked picker
 * result, types the text and taps publish. It then waits for the success tip and for the screen to
 * finish, and reads the article the server stored last as JSON. The topic test also checks
 * single-choice topic tags, and it opens the main screen to find the new post first in the home
 * list.
 */
package com.vellador.youziyi;

import static com.vellador.youziyi.Stub.tip;
import static com.vellador.youziyi.Stub.type;
import static com.vellador.youziyi.Stub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.vellador.youziyi.activity.publish.PublishDynamicsActivity;
import com.vellador.youziyi.activity.publish.PublishTopicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void logIn() {
        // The shared stub server has to be running before logging in, because the login screen's
        // request is answered by it.
        Stub.start();
        Stub.logIn("13800000000", "123456");
    }

    /** Starts the screen by its own intent, as Android does: nothing in the app opens it. */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen,
                new Intent().setClassName("com.vellador.youziyi", screen.getName())).setup().get();
    }

    private void addPhotos(Activity screen, int count) throws Exception {
        GridView grid = screen.findViewById(R.id.grid_view);
        int before = grid.getCount();
        // The grid's last cell is the add cell, so clicking position count - 1 opens the picker;
        // the clicked view is only passed along, so null is enough.
        grid.performItemClick(null, before - 1, before - 1);
        Stub.pickImages(screen, count);
        // Picking 2 images into a grid that holds only the add cell should give a count of 3, and
        // the latest dialog must also have closed before the test goes on.
        waitFor(() -> grid.getCount() == before + count && !Stub.latestDialogShowing());
    }

    private JSONObject lastArticle() throws Exception {
        JSONArray articles = new JSONArray((String) Stub.call("articlesJson"));
        // The article just published is expected at the end of the server's list.
        return articles.getJSONObject(articles.length() - 1);
    }

    @Test
    public void publishesADynamicWithItsPhotos() throws Exception {
        PublishDynamicsActivity screen = open(PublishDynamicsActivity.class);
        addPhotos(screen, 2);
        GridView grid = screen.findViewById(R.id.grid_view);
        // Two photos plus the add cell give three child views.
        waitFor(() -> grid.getChildCount() == 3);
        // Only the trailing add cell shows its add icon; photo cells hide it.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.photo_add).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.photo_add).getVisibility());
        // Deleting the first photo leaves one photo and the add cell, a count of 2.
        grid.getChildAt(0).findViewById(R.id.photo_delete).performClick();
        assertEquals(2, grid.getCount());
        type(screen, R.id.edit_text, "今天做了一只杯子");
        screen.findViewById(R.id.publish).performClick();
        waitFor(() -> "发布成功！".equals(tip()) && screen.isFinishing());
        JSONObject article = lastArticle();
        assertEquals("今天做了一只杯子", article.getString("Title"));
        assertEquals(0, article.getInt("Type"));
        assertEquals(1, article.getJSONArray("ListImg").length());
        // Eight characters are just the length of "/upload/", so the stored image path must start
        // with that folder.
        assertEquals("/upload/", article.getJSONArray("ListImg").getString(0).substring(0, 8));
    }

    @Test
    public void publishesATopicThatTheHomeTabShows() throws Exception {
        PublishTopicActivity screen = open(PublishTopicActivity.class);
        ViewGroup topics = screen.findViewById(R.id.flow_layout);
        // The topic tags come from the server, so wait until all three have been laid out.
        waitFor(() -> topics.getChildCount() == 3);
        TextView huati = screen.findViewById(R.id.huati_text);
        View tag = topics.getChildAt(1).findViewById(R.id.tagtv);
        tag.performClick();
        // A chosen tag's name shows between # marks, and tapping it again clears it back to an
        // empty pair.
        assertEquals("已选话题#好物推荐#", huati.getText().toString());
        tag.performClick();
        assertEquals("已选话题##", huati.getText().toString());
        // Choosing tag 0 and then tag 1 must leave only tag 1 selected, so at most one topic is
        // chosen at a time.
        topics.getChildAt(0).findViewById(R.id.tagtv).performClick();
        tag.performClick();
        assertTrue(!topics.getChildAt(0).findViewById(R.id.tagtv).isSelected() && tag.isSelected());
        addPhotos(screen, 2);
        type(screen, R.id.edit_text, "推荐一把竹编扇");
        screen.findViewById(R.id.publish).performClick();
        waitFor(() -> "发布成功！".equals(tip()) && screen.isFinishing());
        JSONObject article = lastArticle();
        // The stored title is the chosen topic in # marks followed by the typed text.
        assertEquals("#好物推荐#推荐一把竹编扇", article.getString("Title"));
        assertEquals("2", article.getString("CategoryId"));
        assertEquals(2, article.getJSONArray("ListImg").length());

        // The main screen is built only after publishing, so its home list loads the new post,
        // which must come first.
        Activity main = Robolectric.buildActivity(com.vellador.youziyi.activity.MainActivity.class).setup().get();
        ViewGroup home = main.findViewById(R.id.huati_recycler);
        waitFor(() -> home.getChildCount() > 0
                && "#好物推荐#推荐一把竹编扇".equals(((TextView) home.getChildAt(0).findViewById(R.id.content)).getText().toString()));
    }

    @Test
    public void publishTips() {
        PublishDynamicsActivity dynamic = open(PublishDynamicsActivity.class);
        // Publishing with no text shows a tip and nothing is sent.
        dynamic.findViewById(R.id.publish).performClick();
        assertEquals("请输入发布内容", tip());
        PublishTopicActivity topic = open(PublishTopicActivity.class);
        // Text without a chosen topic is refused with its own tip.
        type(topic, R.id.edit_text, "没有话题");
        topic.findViewById(R.id.publish).performClick();
        assertEquals("请选择话题", tip());
    }
}

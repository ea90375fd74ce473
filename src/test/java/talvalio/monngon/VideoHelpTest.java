/*
 * Checks two screens. ListVideoNauAnActivity lists five rows; a tap opens YoutubePlayerActivity
 * with a VIDEO_ID, whose WebView then loads the embed URL. When the package manager resolves a
 * vnd.youtube: intent, the tap hands that intent to the resolving app instead. HelpActivity shows
 * its help text and a rate button that opens the store; with MODE_SCREEN_FB it shows the Facebook
 * texts and title instead.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class VideoHelpTest extends AppTest {

    @Test
    public void videoRowsComeFromTheAssetAndATapPlaysTheVideo() {
        ListVideoNauAnActivity videos = start(ListVideoNauAnActivity.class);
        ListView rows = videos.findViewById(R.id.lstSong);
        assertEquals(5, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("1/ Cách nấu phở bò Hà Nội", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The second text view holds the videoNauAn string, not a per-video value.
        assertEquals(videos.getString(R.string.videoNauAn), ((TextView) row.findViewById(R.id.txtSinger)).getText().toString());

        // no YouTube app: the in-app player gets the id from the link's v parameter
        rows.performItemClick(null, 0, 0);
        Intent player = next(videos, YoutubePlayerActivity.class);
        assertEquals("pHoBoHaNoi1", player.getStringExtra("VIDEO_ID"));
        YoutubePlayerActivity playing = start(YoutubePlayerActivity.class, player);
        // The first child of the content view is taken to be the WebView, so wrapping it in
        // another view would break this cast.
        WebView web = (WebView) ((android.view.ViewGroup) playing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/pHoBoHaNoi1", shadowOf(web).getLastLoadedUrl());

        // with a YouTube app the tap hands the video to it
        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "Player";
        // The shadow package manager resolves only intents registered like this one, so its action
        // and data must equal what the tap builds for row 1.
        shadowOf(videos.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:bAnhXeoMt02")), youtube);
        // Position 1 is the second row, whose video id is bAnhXeoMt02.
        rows.performItemClick(null, 1, 0);
        assertEquals("vnd.youtube:bAnhXeoMt02", shadowOf(videos).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpShowsItsTextsOrTheFacebookTextsAndRateOpensTheStore() {
        HelpActivity help = start(HelpActivity.class);
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.txtHelp)).getText().toString());
        help.findViewById(R.id.btnPleaseRate).performClick();
        assertEquals("market://details?id=talvalio.monngon", shadowOf(help).getNextStartedActivity().getDataString());

        // The extra's value here equals its key, and this is the value the test shows to switch
        // the texts.
        HelpActivity facebook = start(HelpActivity.class, new Intent().putExtra("MODE_SCREEN_FB", "MODE_SCREEN_FB"));
        assertEquals(facebook.getString(R.string.help_facebook), ((TextView) facebook.findViewById(R.id.txtHelp)).getText().toString());
        assertEquals(facebook.getString(R.string.facebook_help_title), ((TextView) facebook.findViewById(R.id.txtAppInfoTitle)).getText().toString());
        assertEquals(facebook.getString(R.string.facebook_help_info), ((TextView) facebook.findViewById(R.id.txtAppInfo)).getText().toString());
    }
}

/*
 * Builds the home screen from resources. It reads the API key array and pairs each live playlist
 * id with the name at the same index, then hands both lists to HomeFragment. The back button goes
 * to that fragment first, and the activity handles it only when the fragment does not.
 */
package tubeplayer.videotube.musictube;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import tubeplayer.videotube.musictube.fragment.HomeFragment;
import tubeplayer.videotube.musictube.model.PlayListInfo;

/**
 * The launcher: shows HomeFragment with the API keys and the live playlists of the resources.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept so onBackPressed can ask this fragment first; it is set in onCreate before any back
     * press can arrive.
     */
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayList<String> apiKeys = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.api_keys)));
        String[] liveIds = getResources().getStringArray(R.array.live_playlist_ids);
        String[] liveNames = getResources().getStringArray(R.array.live_playlist_names);
        ArrayList<PlayListInfo> livePlaylists = new ArrayList<>();
        // The loop runs over the id array, so the names array needs at least as many entries or
        // this throws; every live playlist gets icon 0 here.
        for (int i = 0; i < liveIds.length; i++) {
            livePlaylists.add(new PlayListInfo(liveIds[i], liveNames[i], 0));
        }
        homeFragment = HomeFragment.newInstance(apiKeys, livePlaylists);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, homeFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when the fragment
        // reports false.
        if (!homeFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

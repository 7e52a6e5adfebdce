/*
 * Shows three YouTube video feeds in one list, chosen by tabs: a most-popular chart, trending
 * videos by category, and live playlists. Tabs 1 and 2 first show a grid of category buttons. A
 * tap fetches that feed with Volley, parses it with Gson into the tab's own list, asks AdMob for
 * native ads, and then interleaves them before handing the list to the shared VideosAdapter.
 * Failed requests retry with the next API key from the arguments, and the key index is shared by
 * all three feeds. Tapping a video strips the ads out and passes the remaining videos and position
 * to YouTubePlayerService.
 */
package tubeplayer.videotube.musictube.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import tubeplayer.videotube.musictube.ConstantStrings;
import tubeplayer.videotube.musictube.R;
import tubeplayer.videotube.musictube.adapter.VideosAdapter;
import tubeplayer.videotube.musictube.model.Item;
import tubeplayer.videotube.musictube.model.LiveIconData;
import tubeplayer.videotube.musictube.model.PlayListInfo;
import tubeplayer.videotube.musictube.model.TrendingCategories;
import tubeplayer.videotube.musictube.model.VideoInfo;
import tubeplayer.videotube.musictube.player.YouTubePlayerService;
import tubeplayer.videotube.musictube.util.Utils;
import tubeplayer.videotube.musictube.views.CustomButton;
import tubeplayer.videotube.musictube.views.CustomSwipeRefresh;
import tubeplayer.videotube.musictube.volley.AppController;

/**
 * Must be created through newInstance, because onCreate reads both the API keys and the live
 * playlists from the arguments.
 */
public class HomeFragment extends Fragment {
    private static String TAG = "HomeFragment";
    @BindView(R.id.swipe_refresh)
    CustomSwipeRefresh swipeRefreshLayout;
    @BindView(R.id.headerTab)
    TabLayout headerTabView;
    @BindView(R.id.lnCategoriesScroll)
    ScrollView lnCategoriesScrollView;
    @BindView(R.id.lnCategories)
    LinearLayout lnCategoriesView;

    @BindView(R.id.listItemsView)
    RecyclerView listItemsView;
    private VideosAdapter videosAdapter;
    private List<Object> mDownloadData;
    /**
     * Each tab owns one backing list, and the adapter is handed whichever one is showing. Ads are
     * inserted into these lists themselves, so they hold Item and UnifiedNativeAd objects mixed
     * together.
     */
    private List<Object> mVideosHomeData = new ArrayList<>();
    private List<Object> mVideosTrendData = new ArrayList<>();
    private List<Object> mVideosLiveData = new ArrayList<>();
    /**
     * API keys are tried in order. mCurrentApi is the index of the key the next request uses, and
     * all three feeds share it, so after a key fails the other feeds also start from the next one.
     */
    private ArrayList<String> mListApi;
    private int mCurrentApi = 0;
    private ArrayList<PlayListInfo> mListLive;
    /**
     * 0 is home, 1 is trending, 2 is live. The value outlives the view, so a recreated view
     * reselects the last tab.
     */
    private int currentTab = 0;
    /**
     * True while the tab shows its category grid rather than a video list. A category tap sets it
     * to false, and onBackPressed sets it back to true.
     */
    private boolean isTrendCatShow = true;
    private boolean isLiveCatShow = true;
    private SharedPreferences pref;

    /**
     * Holds ads from the latest load only, because loadNativeAds clears it before every request.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    public HomeFragment() {
    }

    /**
     * Packing both lists into the arguments lets the system recreate the fragment with the same
     * data.
     */
    public static HomeFragment newInstance(ArrayList<String> listApi, ArrayList<PlayListInfo> listLive) {
        Bundle args = new Bundle();
        args.putStringArrayList("listapi", listApi);
        args.putSerializable("listlive", listLive);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance. The unchecked cast holds because newInstance
        // stores an ArrayList<PlayListInfo> under "listlive".
        mListLive = (ArrayList<PlayListInfo>) getArguments().getSerializable("listlive");
        mListApi = getArguments().getStringArrayList("listapi");
        // This preference file supplies refresh_time for cache lifetimes and admob_native_id for
        // ads.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding fills the @BindView fields, so they can be used from onActivityCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getActivity().getString(R.string.app_name));
        // Pull-to-refresh only stops the spinner and does not fetch again; feeds reload only
        // through the tab and category paths.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The adapter starts on the home list, and later tab changes swap lists through
        // updateData.
        videosAdapter = new VideosAdapter(mVideosHomeData, getActivity());
        listItemsView.setAdapter(videosAdapter);
        listItemsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videosAdapter.setOnItemClickListener(new VideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, List<Object> videoList, int pos) {
                // Only Item rows start playback; taps on ad rows fall through.
                if (data instanceof Item) {
                    List<Object> list = new ArrayList<>();
                    // The adapter position counts ad rows, but the player queue holds videos only.
                    // Ads at or before pos are counted and subtracted: for [Item, Item, Ad, Item]
                    // and pos 3, removeAd is 1 and mPos is 2, which is the tapped video in the
                    // 3-video list.
                    int removeAd = 0;
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i <= pos) {
                            if (videoList.get(i) instanceof UnifiedNativeAd) {
                                removeAd++;
                            }
                        }
                        if (videoList.get(i) instanceof Item) {
                            list.add(videoList.get(i));
                        }
                    }
                    int mPos = pos - removeAd;
                    Item item = (Item) data;
                    String vidId = "";
                    // Rows from the live feed's playlistItems request carry the video id in
                    // snippet.resourceId, while chart rows carry it as the item id.
                    if (item.getSnippet().getResourceId() != null) {
                        vidId = item.getSnippet().getResourceId().getVideoId();
                    } else {
                        vidId = item.getId();
                    }
                    // If the player is already running, it is handed the new video and queue
                    // directly; otherwise it is started with the same values as intent extras.
                    if (isServiceRunning(YouTubePlayerService.class)) {
                        YouTubePlayerService.startVid(vidId, null, list, mPos);
                    } else {
                        // From API 23 the floating player needs overlay permission. Without it the
                        // settings screen opens and this tap plays nothing, so the user must tap
                        // again after granting it.
                        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getActivity())) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(myIntent);
                        } else {
                            Intent serviceIntent = new Intent(getActivity(), YouTubePlayerService.class);
                            serviceIntent.putExtra("VID_ID", vidId);
                            serviceIntent.putExtra("PLAYLIST_ID", "");
                            serviceIntent.putExtra("CURRENT_POS", mPos);
                            // ArrayList is Serializable, so this cast succeeds, and the Item
                            // objects are written into the intent with the list.
                            serviceIntent.putExtra("LIST_DATA", (Serializable) list);
                            serviceIntent.setAction("tubeplayer.videotube.musictube.action.playingweb");
                            getActivity().startService(serviceIntent);
                        }
                    }
                }
            }
        });

        headerTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // Tabs 1 and 2 share lnCategoriesScrollView, and every branch toggles it against
                // swipeRefreshLayout so that only the grid or the list is visible.
                switch (position) {
                    case 0:
                        getActivity().setTitle(getActivity().getString(R.string.app_name));
                        lnCategoriesScrollView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        currentTab = 0;
                        // An empty list means the home feed was never loaded, so it is fetched
                        // starting from the first key. Otherwise the held list, ads included, is
                        // shown again without a request.
                        if (mVideosHomeData.size() == 0) {
                            mCurrentApi = 0;
                            getHomeVideos();
                        } else {
                            videosAdapter.updateData(mVideosHomeData, false);
                        }
                        break;
                    case 1:
                        getActivity().setTitle(getActivity().getString(R.string.trend_tab));
                        // The grid is cleared and rebuilt on every selection because both category
                        // tabs draw into the same lnCategoriesView.
                        lnCategoriesView.removeAllViews();
                        addTrendLayout(0);
                        currentTab = 1;
                        // The flag decides whether the grid or the feed loaded earlier comes back
                        // when the tab is revisited.
                        if (isTrendCatShow) {
                            lnCategoriesScrollView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            lnCategoriesScrollView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            videosAdapter.updateData(mVideosTrendData, false);
                        }
                        break;
                    case 2:
                        getActivity().setTitle(getActivity().getString(R.string.live_tab));
                        lnCategoriesView.removeAllViews();
                        addLiveLayout(0);
                        currentTab = 2;
                        if (isLiveCatShow) {
                            lnCategoriesScrollView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            lnCategoriesScrollView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // The live list is always passed with true, both here and in
                            // insertAdsToData.
                            videosAdapter.updateData(mVideosLiveData, true);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Repeats the tab 0 branch of onTabSelected. Tab 0 is normally already selected
                // when the view is built, so the select() call in onActivityCreated arrives here,
                // and this still starts the first home load.
                if (tab.getPosition() == 0) {
                    getActivity().setTitle(getActivity().getString(R.string.app_name));
                    lnCategoriesScrollView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    currentTab = 0;
                    if (mVideosHomeData.size() == 0) {
                        mCurrentApi = 0;
                        getHomeVideos();
                    } else {
                        videosAdapter.updateData(mVideosHomeData, false);
                    }
                }
            }
        });
        // Each new view starts the key search from the first key.
        mCurrentApi = 0;
        headerTabView.getTabAt(currentTab).select();
    }

    /**
     * Lays out entries index and index + 1, where present, as one centred row, then recurses for
     * the next pair while entries remain. Icon i from LiveIconData is paired with playlist i.
     */
    private void addLiveLayout(int index) {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.converDPtoPx(getActivity(), 15), 0, Utils.converDPtoPx(getActivity(), 15));
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.removeAllViews();
        // Stops at the end of the list, so an odd count leaves one button in the last row. For
        // example, 5 playlists give rows starting at 0, 2 and 4.
        for (int i = index; i < index + 2 && i < mListLive.size(); i++) {
            View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.item_categories, null);
            LinearLayout.LayoutParams categoryViewLayoutParams = new LinearLayout.LayoutParams(Utils.converDPtoPx(getActivity(), 120),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryViewLayoutParams.setMargins(Utils.converDPtoPx(getActivity(), 15), 0, Utils.converDPtoPx(getActivity(), 15), 0);
            final LinearLayout layoutContainer = categoryView.findViewById(R.id.container);
            layoutContainer.setLayoutParams(categoryViewLayoutParams);

            final CustomButton icon = categoryView.findViewById(R.id.btnCategory);
            // The tag carries the playlist id to the click handler, which reads it back as the
            // playlistId for getLiveVideos.
            icon.setTag(mListLive.get(i).getId());
            icon.setCr_icon(LiveIconData.get().getIcons().get(i));

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empties the adapter first so the previous feed is not shown while the new
                    // one loads. The tab's own list is then cleared, and the flag switched so Back
                    // returns to this grid.
                    videosAdapter.updateData(new ArrayList<>(), false);
                    lnCategoriesScrollView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    isLiveCatShow = false;
                    mVideosLiveData.clear();
                    getLiveVideos(icon.getTag().toString());
                }
            });
            TextView txtTitle = categoryView.findViewById(R.id.titleCategory);
            txtTitle.setText(mListLive.get(i).getName());
            layout.addView(categoryView);
        }
        lnCategoriesView.addView(layout);
        // Recursion adds one row per call, so the grid has ceil(size / 2) rows.
        if (index + 2 < mListLive.size()) {
            addLiveLayout(index + 2);
        }
    }

    private void addTrendLayout(int index) {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.converDPtoPx(getActivity(), 15), 0, Utils.converDPtoPx(getActivity(), 15));
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.removeAllViews();
        for (int i = index; i < index + 2; i++) {
            View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.item_categories, null);
            LinearLayout.LayoutParams categoryViewLayoutParams = new LinearLayout.LayoutParams(Utils.converDPtoPx(getActivity(), 120),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryViewLayoutParams.setMargins(Utils.converDPtoPx(getActivity(), 15), 0, Utils.converDPtoPx(getActivity(), 15), 0);
            final LinearLayout layoutContainer = categoryView.findViewById(R.id.container);
            layoutContainer.setLayoutParams(categoryViewLayoutParams);

            final CustomButton icon = categoryView.findViewById(R.id.btnCategory);
            // The tag holds the trending category id, which getTrendVideos sends as
            // videoCategoryId.
            icon.setTag(TrendingCategories.get().getTrendingCategories().get(i).getId());
            icon.setCr_icon(TrendingCategories.get().getTrendingCategories().get(i).getIcon());

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same sequence as the live grid: blank the list, show it, mark the grid
                    // hidden, clear the old data, then fetch.
                    videosAdapter.updateData(new ArrayList<>(), false);
                    lnCategoriesScrollView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    isTrendCatShow = false;
                    mVideosTrendData.clear();
                    getTrendVideos(icon.getTag().toString());
                }
            });
            TextView txtTitle = categoryView.findViewById(R.id.titleCategory);
            txtTitle.setText(TrendingCategories.get().getTrendingCategories().get(i).getName());
            layout.addView(categoryView);
        }
        lnCategoriesView.addView(layout);
        // Stops once index + 2 reaches the category count, so the last call lays out the final
        // pair.
        if (index + 2 < TrendingCategories.get().getTrendingCategories().size()) {
            addTrendLayout(index + 2);
        }
    }

    /**
     * Returns true when Back was handled here: on tabs 1 and 2 a visible feed goes back to its
     * grid, and otherwise the view switches to tab 0. It returns false only on tab 0, leaving Back
     * to the host.
     */
    public boolean onBackPressed() {
        if (currentTab != 0) {
            if (currentTab == 1 && !isTrendCatShow) {
                lnCategoriesScrollView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                isTrendCatShow = true;
                return true;
            }
            if (currentTab == 2 && !isLiveCatShow) {
                lnCategoriesScrollView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                isLiveCatShow = true;
                return true;
            }
            // Selecting tab 0 runs its branch in onTabSelected, which shows the held home list or
            // loads it.
            headerTabView.getTabAt(0).select();
            return true;
        }
        return false;
    }

    /**
     * Matches running services by fully qualified class name against the given class.
     */
    private boolean isServiceRunning(Class<YouTubePlayerService> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires mListApi to hold at least one key, since the URL reads the key at mCurrentApi.
     */
    private void getHomeVideos() {
        swipeRefreshLayout.setRefreshing(true);
        // Requests up to 50 most-popular videos for the ConstantStrings.COUNTRY_CODE region, using
        // the key at the current index.
        String url = "https://www.googleapis.com/youtube/v3/videos?" +
                "part=snippet&chart=mostPopular&" +
                "regionCode=" + ConstantStrings.COUNTRY_CODE + "&" +
                "maxResults=" + 50 + "&" +
                "key=" + mListApi.get(mCurrentApi);

        StringRequest strReq = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A non-empty body replaces the whole home list. Nothing is shown yet:
                // loadNativeAds hands the list to insertAdsToData, which displays it and stops the
                // spinner.
                if (!response.equals("")) {
                    mVideosHomeData.clear();
                    Gson gson = new Gson();
                    VideoInfo videoInfo = gson.fromJson(response, VideoInfo.class);
                    mVideosHomeData.addAll(videoInfo.getItems());
                    loadNativeAds(0);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the same request is retried with the next key until the last key is
                // used. With 3 keys, failures at 0 and 1 retry with 2, and a failure at 2 only
                // stops the spinner.
                if (mCurrentApi < mListApi.size() - 1) {
                    mCurrentApi += 1;
                    getHomeVideos();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset from Content-Type. An unsupported charset
                    // becomes a ParseError, which goes to the error listener and starts a key
                    // retry.
                    String mCharset = HttpHeaderParser.parseCharset(response.headers);
                    String parsed = new String(response.data, mCharset);
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    // A response with no usable cache headers gets an empty entry, so it is still
                    // cached.
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }

                    // Cache lifetime comes from the "refresh_time" preference, in hours
                    long now = System.currentTimeMillis();
                    // With the default of 12 hours, both values are 12 * 60 * 60 * 1000 =
                    // 43,200,000 ms. Because softTtl equals ttl, the entry is served from cache
                    // until that moment and then fetched again, with no stale-while-refreshing
                    // window.
                    final long cacheHitButRefreshed = pref.getInt("refresh_time", 12) * 60 * 60 * 1000;
                    final long cacheExpired = pref.getInt("refresh_time", 12) * 60 * 60 * 1000;
                    long expiredTime = now + cacheExpired;
                    long refreshTime = now + cacheHitButRefreshed;

                    // The entry stores the raw bytes, which are decoded again on a cache hit.
                    entry.data = response.data;
                    entry.softTtl = refreshTime;
                    entry.ttl = expiredTime;

                    // Server date and Last-Modified are kept when present so later conditional
                    // requests can use them.
                    String date = response.headers.get("Date");
                    if (date != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
                    }

                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    entry.responseHeaders = response.headers;
                    return Response.success(parsed, entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        // The tag labels the request in the app-wide queue.
        AppController.getInstance().addToRequestQueue(strReq, "LISTPOPULAR");
    }

    /**
     * Same flow as getHomeVideos, but it fills mVideosTrendData and passes type 1 to
     * loadNativeAds.
     */
    private void getTrendVideos(final String trendCat) {
        swipeRefreshLayout.setRefreshing(true);
        String url = "https://www.googleapis.com/youtube/v3/videos?" +
                "part=snippet&chart=mostPopular&" +
                "regionCode=" + ConstantStrings.COUNTRY_CODE + "&" +
                "maxResults=" + 50 + "&" +
                "videoCategoryId=" + trendCat + "&" +
                "key=" + mListApi.get(mCurrentApi);

        StringRequest strReq = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    mVideosTrendData.clear();
                    Gson gson = new Gson();
                    VideoInfo videoInfo = gson.fromJson(response, VideoInfo.class);
                    mVideosTrendData.addAll(videoInfo.getItems());
                    loadNativeAds(1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mCurrentApi < mListApi.size() - 1) {
                    mCurrentApi += 1;
                    // The retry keeps the same category, with mCurrentApi already moved to the
                    // next key.
                    getTrendVideos(trendCat);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    VolleyLog.d("Tag", "Error: " + error.getMessage());
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String mCharset = HttpHeaderParser.parseCharset(response.headers);
                    String parsed = new String(response.data, mCharset);
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }

                    // Cache lifetime comes from the "refresh_time" preference, in hours
                    long now = System.currentTimeMillis();
                    // Same lifetime as the home feed: refresh_time hours, 12 by default.
                    final long cacheHitButRefreshed = pref.getInt("refresh_time", 12) * 60 * 60 * 1000;
                    final long cacheExpired = pref.getInt("refresh_time", 12) * 60 * 60 * 1000;
                    long expiredTime = now + cacheExpired;
                    long refreshTime = now + cacheHitButRefreshed;

                    entry.data = response.data;
                    entry.softTtl = refreshTime;
                    entry.ttl = expiredTime;

                    String date = response.headers.get("Date");
                    if (date != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
                    }

                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    entry.responseHeaders = response.headers;
                    return Response.success(parsed, entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "LISTTREND");
    }

    /**
     * Same flow as the other feeds, but it reads one playlist's items into mVideosLiveData and
     * passes type 2 to loadNativeAds.
     */
    private void getLiveVideos(final String playListLive) {
        swipeRefreshLayout.setRefreshing(true);
        // Uses the playlistItems endpoint, so the rows carry snippet.resourceId, which the click
        // handler reads for the video id.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?" +
                "part=snippet&maxResults=" + 50 + "&playlistId=" +
                playListLive + "&key=" + mListApi.get(mCurrentApi);

        StringRequest strReq = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    mVideosLiveData.clear();
                    Gson gson = new Gson();
                    VideoInfo videoInfo = gson.fromJson(response, VideoInfo.class);
                    mVideosLiveData.addAll(videoInfo.getItems());
                    loadNativeAds(2);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mCurrentApi < mListApi.size() - 1) {
                    mCurrentApi += 1;
                    getLiveVideos(playListLive);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    VolleyLog.d("Tag", "Error: " + error.getMessage());
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String mCharset = HttpHeaderParser.parseCharset(response.headers);
                    String parsed = new String(response.data, mCharset);
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }

                    // Live playlists are cached for a third of the "refresh_time" preference
                    long now = System.currentTimeMillis();
                    // Integer division happens before the multiplication. With 12 this gives 12 /
                    // 3 = 4 hours, or 14,400,000 ms, and 13 also gives 4.
                    final long cacheHitButRefreshed = pref.getInt("refresh_time", 12) / 3 * 60 * 60 * 1000;
                    final long cacheExpired = pref.getInt("refresh_time", 12) / 3 * 60 * 60 * 1000;
                    long expiredTime = now + cacheExpired;
                    long refreshTime = now + cacheHitButRefreshed;

                    entry.data = response.data;
                    entry.softTtl = refreshTime;
                    entry.ttl = expiredTime;

                    String date = response.headers.get("Date");
                    if (date != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
                    }

                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    entry.responseHeaders = response.headers;
                    return Response.success(parsed, entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "LISTLIVE");
    }

    /**
     * type selects the list, as in the other methods: 0 home, 1 trending, 2 live. Every path ends
     * in insertAdsToData, which shows the list and stops the spinner.
     */
    private void loadNativeAds(final int type) {
        mNativeAds.clear();
        // With no native ad unit id configured, or once the fragment is detached, the list is
        // shown without ads.
        if (pref.getString("admob_native_id", "").equals("") || getActivity() == null) {
            insertAdsToData(type);
            return;
        }
        // Requests one ad per five videos, so a 50-video feed asks for 10.
        int numberAds = 5;
        switch (type) {
            case 0:
                numberAds = mVideosHomeData.size() / 5;
                break;
            case 1:
                numberAds = mVideosTrendData.size() / 5;
                break;
            case 2:
                numberAds = mVideosLiveData.size() / 5;
                break;
        }

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), pref.getString("admob_native_id", ""));
            adLoader = builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Ads arrive one at a time. Insertion waits until the loader reports
                            // it has finished, so the list is changed only once.
                            mNativeAds.add(unifiedNativeAd);
                            if (!adLoader.isLoading()) {
                                insertAdsToData(type);
                            }
                        }})
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (!adLoader.isLoading()) {
                                insertAdsToData(type);
                            }
                        }
                    }).build();
            adLoader.loadAds(new AdRequest.Builder().build(), numberAds);
        } catch (Exception e) {
            e.printStackTrace();
            insertAdsToData(type);
        }
    }

    private void insertAdsToData(int type) {
        // This is where each feed request finally stops its spinner.
        swipeRefreshLayout.setRefreshing(false);
        // With no ads, the list is shown as parsed.
        if (mNativeAds.size() <= 0) {
            switch (type) {
                case 0:
                    videosAdapter.updateData(mVideosHomeData, false);
                    break;
                case 1:
                    videosAdapter.updateData(mVideosTrendData, false);
                    break;
                case 2:
                    videosAdapter.updateData(mVideosLiveData, true);
                    break;
            }
            return;
        }
        switch (type) {
            case 0:
                // Spaces the ads evenly. With 50 videos and 10 ads, offset is 5 and ads go in at
                // 5, 11, 17 and so on up to 59. Each insert shifts later rows by one, which the +
                // 1 makes up for, so five videos sit between ads and the last ad is appended at
                // the end of the 60-row list.
                int offset = (mVideosHomeData.size() / mNativeAds.size());
                int index = offset;
                for (UnifiedNativeAd ad : mNativeAds) {
                    mVideosHomeData.add(index, ad);
                    // The next position skips the offset videos plus the ad just inserted.
                    index = index + offset + 1;
                }
                videosAdapter.updateData(mVideosHomeData, false);
                break;
            case 1:
                // Same spacing for trending. If 3 ads arrive for 50 videos, offset is 16 and the
                // ads go in at 16, 33 and 50.
                offset = (mVideosTrendData.size() / mNativeAds.size());
                index = offset;
                for (UnifiedNativeAd ad : mNativeAds) {
                    mVideosTrendData.add(index, ad);
                    index = index + offset + 1;
                }
                videosAdapter.updateData(mVideosTrendData, false);
                break;
            case 2:
                offset = (mVideosLiveData.size() / mNativeAds.size());
                index = offset;
                for (UnifiedNativeAd ad : mNativeAds) {
                    mVideosLiveData.add(index, ad);
                    index = index + offset + 1;
                }
                videosAdapter.updateData(mVideosLiveData, true);
                break;
        }
    }
}

/*
 * Renders a mixed list of objects in a RecyclerView: native ads get their own layout and holder,
 * while YouTube search items, local video files and watch-history records share one row layout and
 * are told apart by instanceof when bound. getItemViewType decides the type from the element's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The list
 * reference and the live flag are replaced together through updateData. Row taps go to a listener
 * that has to be set with setOnItemClickListener before rows can be tapped.
 */
package tubeplayer.videotube.musictube.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tubeplayer.videotube.musictube.R;
import tubeplayer.videotube.musictube.model.HistoryInfo;
import tubeplayer.videotube.musictube.model.Item;
import tubeplayer.videotube.musictube.model.VideoItem;
import tubeplayer.videotube.musictube.util.Utils;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds the caller's list object, not a copy; deleting a local file removes the element from
     * this same list, so the caller sees the change.
     */
    private List<Object> mData;
    private OnItemClickListener mListener;
    /**
     * When true, every non-ad row shows the live badge, whatever model type it holds.
     */
    private boolean isLive = false;
    public VideosAdapter(List<Object> iData, Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = iData;
        this.mContext = mContext;
    }

    /**
     * Swaps in the new list and live flag, then redraws all rows, since no per-item change
     * information is available.
     */
    public void updateData(List<Object> iData, boolean iLive){
        this.mData = iData;
        this.isLive = iLive;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than the ad type, including MENU_ITEM_VIEW_TYPE, gets the shared row
        // layout.
        if(viewType != UNIFIED_NATIVE_AD_VIEW_TYPE){
            itemView = mInflater.inflate(R.layout.playlist_item, parent, false);
            return new ItemHolder(itemView);
        } else {
            itemView = mInflater.inflate(R.layout.ad_unified, parent, false);

            return new UnifiedNativeAdViewHolder(itemView);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions show a "not available" toast and leave the holder unbound instead
        // of throwing from mData.get.
        if (position >= mData.size()){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.item_not_available), Toast.LENGTH_LONG).show();
            return;
        }
        if (getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            ItemHolder mHolder = (ItemHolder) holder;
            String url = "";
            Date date = null;
            // parse reads only the leading part of the text, so a value that starts with a
            // yyyy-MM-dd date and continues with a time part still parses, and only the date is
            // shown.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Visibility is set on every bind because holders are recycled between rows of
            // different kinds.
            if (isLive) {
                mHolder.txtLiveNow.setVisibility(View.VISIBLE);
            } else {
                mHolder.txtLiveNow.setVisibility(View.GONE);
            }
            if (mData.get(position) instanceof Item) {
                // Search results cannot be deleted; the button is hidden here because a recycled
                // holder may come from a local-file row where it was shown.
                mHolder.btnDeleteItem.setVisibility(View.GONE);
                Item youtubeItem = (Item) mData.get(position);
                // Takes the first thumbnail present in the order default, medium, standard, high;
                // if none exists url stays empty and the placeholder drawable is used.
                if (youtubeItem.getSnippet().getThumbnails() != null) {
                    if (youtubeItem.getSnippet().getThumbnails().getDefault() != null) {
                        url = youtubeItem.getSnippet().getThumbnails().getDefault().getUrl();
                    } else if (youtubeItem.getSnippet().getThumbnails().getMedium() != null) {
                        url = youtubeItem.getSnippet().getThumbnails().getMedium().getUrl();
                    } else if (youtubeItem.getSnippet().getThumbnails().getStandard() != null) {
                        url = youtubeItem.getSnippet().getThumbnails().getStandard().getUrl();
                    } else if (youtubeItem.getSnippet().getThumbnails().getHigh() != null) {
                        url = youtubeItem.getSnippet().getThumbnails().getHigh().getUrl();
                    }
                }
                if (!url.equals("")) {
                    // Spaces are escaped as %20 before loading so the URL is valid.
                    Picasso.get().load(url.replace(" ", "%20")).fit().centerCrop().into(mHolder.thumbnailVideo);
                } else {
                    mHolder.thumbnailVideo.setImageResource(R.drawable.ic_photo_video);
                }
                // An unparseable publish date is logged and leaves date null, which shows an empty
                // date text.
                try {
                    date = format.parse(youtubeItem.getSnippet().getPublishedAt());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mHolder.txtTitleVideo.setText(youtubeItem.getSnippet().getTitle());
                mHolder.txtChannelName.setText(youtubeItem.getSnippet().getChannelTitle());
                mHolder.txtPublishedDate.setText(date != null ? format.format(date) : "");

            } else if (mData.get(position) instanceof VideoItem) {
                mHolder.btnDeleteItem.setVisibility(View.VISIBLE);
                VideoItem videoItem = (VideoItem) mData.get(position);
                // Glide loads the thumbnail straight from the file path in getDATA, falling back
                // to the music icon if loading fails.
                Glide.with(mContext)
                        .load(videoItem.getDATA())
                        .centerCrop()
                        .error(R.drawable.ic_file_music)
                        .into(mHolder.thumbnailVideo);
                long duration = 0;
                try {
                    duration = Long.parseLong(videoItem.getDURATION());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Splits the millisecond duration into hours plus leftover minutes and seconds:
                // for 3725000 ms that is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, giving
                // "01:02:05". A duration that fails to parse stays 0 and shows "00:00:00".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                        TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                // DATE_ADDED holds seconds since the epoch, so it is multiplied by 1000 to get the
                // milliseconds Date expects.
                String dateCreated = DateFormat.format("yyyy-MM-dd", new Date(Long.parseLong(videoItem.getDATE_ADDED()) * 1000)).toString();
                mHolder.txtTitleVideo.setText(videoItem.getTITLE());
                // For local files the channel field shows the formatted duration.
                mHolder.txtChannelName.setText(hms);
                mHolder.txtPublishedDate.setText(dateCreated);
                // Deletion asks for confirmation with the video title as the message; choosing
                // "no" does nothing.
                mHolder.btnDeleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.title_delete_item))
                                .setMessage(videoItem.getTITLE())
                                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(videoItem.getDATA());
                                        // The element is removed only when the media store reports
                                        // at least one deleted entry; the whole list is then
                                        // redrawn.
                                        if (Utils.deleteFileFromMediaStore(mContext.getContentResolver(), file)> 0) {
                                            mData.remove(videoItem);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });

            } else if (mData.get(position) instanceof HistoryInfo) {
                mHolder.btnDeleteItem.setVisibility(View.GONE);
                HistoryInfo historyInfo = (HistoryInfo) mData.get(position);
                // History rows build the thumbnail URL from the stored video id, using the
                // hqdefault image path.
                url = "https://i3.ytimg.com/vi/" + historyInfo.getvID() + "/hqdefault.jpg";
                if (!url.equals("")) {
                    Picasso.get().load(url.replace(" ", "%20")).fit().centerCrop().into(mHolder.thumbnailVideo);
                } else {
                    mHolder.thumbnailVideo.setImageResource(R.drawable.ic_photo_video);
                }
                mHolder.txtTitleVideo.setText(historyInfo.getvTitle());
                mHolder.txtChannelName.setText(historyInfo.getvAuthor());
                mHolder.txtPublishedDate.setText(historyInfo.getWatchedDate());

            }
            // Every non-ad row forwards taps with its element, the whole list and the position
            // given at bind time.
            mHolder.lnItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(view, mData.get(position), mData, position);
                }
            });
        } else {
            // Ad rows are filled by Utils.populateNativeAdView, using the ad view the holder
            // exposes.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) mData.get(position);
            Utils.populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies by runtime class: only UnifiedNativeAd elements get the ad type, everything
        // else gets the row type.
        Object recyclerViewItem = mData.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped view, the element, the adapter's current list and the position.
         */
        void onItemClick(View view, Object mData, List<Object> iList, int iPosition);
    }

    /**
     * Holds the views of one row; the fields are filled by ButterKnife in the constructor through
     * the generated binding.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnailVideo)
        ImageView thumbnailVideo;
        @BindView(R.id.titleVideo)
        TextView txtTitleVideo;
        @BindView(R.id.deleteItem)
        TextView btnDeleteItem;
        @BindView(R.id.channelName)
        TextView txtChannelName;
        @BindView(R.id.publishedDate)
        TextView txtPublishedDate;
        @BindView(R.id.txtLiveNow)
        TextView txtLiveNow;
        @BindView(R.id.lnItem)
        LinearLayout lnItemView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}

/*
 * Wires the views of one list row layout into the matching fields of VideosAdapter.ItemHolder and
 * later clears them. The constructor must run before any holder field is read, and unbind releases
 * the references exactly once.
 */
package tubeplayer.videotube.musictube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tubeplayer.videotube.musictube.R;

public class VideosAdapter$ItemHolder_ViewBinding implements Unbinder {
  private VideosAdapter.ItemHolder target;

  /**
   * Each lookup uses ButterKnife's required variant, which throws when the id is absent from
   * source or the view has another type, so the row layout must contain all seven ids.
   */
  public VideosAdapter$ItemHolder_ViewBinding(VideosAdapter.ItemHolder target, View source) {
    this.target = target;

    target.thumbnailVideo = Utils.findRequiredViewAsType(source, R.id.thumbnailVideo, "field 'thumbnailVideo'", ImageView.class);
    target.txtTitleVideo = Utils.findRequiredViewAsType(source, R.id.titleVideo, "field 'txtTitleVideo'", TextView.class);
    target.btnDeleteItem = Utils.findRequiredViewAsType(source, R.id.deleteItem, "field 'btnDeleteItem'", TextView.class);
    target.txtChannelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'txtChannelName'", TextView.class);
    target.txtPublishedDate = Utils.findRequiredViewAsType(source, R.id.publishedDate, "field 'txtPublishedDate'", TextView.class);
    target.txtLiveNow = Utils.findRequiredViewAsType(source, R.id.txtLiveNow, "field 'txtLiveNow'", TextView.class);
    target.lnItemView = Utils.findRequiredViewAsType(source, R.id.lnItem, "field 'lnItemView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideosAdapter.ItemHolder target = this.target;
    // Guards against a second unbind: target is nulled first, so a repeat call fails here instead
    // of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailVideo = null;
    target.txtTitleVideo = null;
    target.btnDeleteItem = null;
    target.txtChannelName = null;
    target.txtPublishedDate = null;
    target.txtLiveNow = null;
    target.lnItemView = null;
  }
}

/*
 * Static helpers for three jobs: converting dp to pixels, deleting a file's media store row by its
 * path, and filling a native ad row whose views UnifiedNativeAdViewHolder has registered.
 */
package tubeplayer.videotube.musictube.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

public class Utils {

    /**
     * Rounds dp times density to the nearest integer. Example: 320 dp at density 1.5 gives 480,
     * and 3 dp at 1.5 gives 4.5, which rounds to 5.
     */
    public static int converDPtoPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Deletes the media store's entry whose path is the file's, and returns how many entries were
     * deleted.
     */
    public static int deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        // Matches the DATA column exactly against the absolute path in the external volume's files
        // table, so 0 means no row had that path. Only the row is removed, not the file on disk.
        return contentResolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Fills the ad row from the ad. A part that the ad lacks is hidden.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // INVISIBLE rather than GONE keeps the view's space, so rows with and without a body have
        // the same layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // The ad is attached to the view only after its text views have been filled.
        adView.setNativeAd(nativeAd);
    }
}

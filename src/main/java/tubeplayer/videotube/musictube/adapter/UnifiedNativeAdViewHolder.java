/*
 * Connects an ad row's layout to the Google Mobile Ads native ad view. The constructor registers
 * the headline, body and call-to-action views once, so Utils.populateNativeAdView can fetch them
 * later through the ad view's getters.
 */
package tubeplayer.videotube.musictube.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import tubeplayer.videotube.musictube.R;

/**
 * The ad row: tells its UnifiedNativeAdView which of its views show the ad's parts.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    public UnifiedNativeAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.adView);
        // These registrations must come before populateNativeAdView, which casts each registered
        // view to TextView or Button.
        adView.setHeadlineView(adView.findViewById(R.id.adHeadline));
        adView.setBodyView(adView.findViewById(R.id.adBody));
        adView.setCallToActionView(adView.findViewById(R.id.adCallToAction));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}

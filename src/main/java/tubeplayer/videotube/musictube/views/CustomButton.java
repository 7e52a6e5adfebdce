package tubeplayer.videotube.musictube.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The button of a category or live playlist, showing its icon.
 */
public class CustomButton extends AppCompatImageButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCr_icon(int icon) {
        setImageResource(icon);
    }
}

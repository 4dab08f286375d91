/*
 * Stand-in for an ad network's banner view. No ad network can be reached here, so the banner is a
 * solid placeholder with the word "Ad" for its ad unit; it loads nothing.
 */
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView
{
    public BannerView(Context context, String adUnitId)
    {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics()));
        setContentDescription("Ad " + adUnitId);
    }
}

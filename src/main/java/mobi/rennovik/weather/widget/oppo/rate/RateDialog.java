/*
 * Five-star rating dialog. The first star tap records a rating of 1 to 5, fills the stars up to it
 * and closes the dialog half a second later. onDismiss then reports either the rating or a
 * dismissal without a rating to the RateResultListener, which must be set before the dialog is
 * dismissed.
 */
package mobi.rennovik.weather.widget.oppo.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import mobi.rennovik.weather.widget.oppo.R;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private RateResultListener listener;
    private ImageView rateStar4;
    private ImageView rateStar3;
    private ImageView rateStar2;
    private ImageView rateStar1;
    private ImageView rateStar0;
    /**
     * Zero means no star has been chosen yet. Once it holds 1 to 5, further star taps are ignored,
     * so the delayed dismiss is scheduled only once.
     */
    private int selectedRating;
    private Handler handler = new Handler();

    public RateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    /**
     * Receives the tapped star's view id, where rate4 is the fifth star. For example, tapping
     * rate2 fills rate2, rate1 and rate0, for a rating of 3.
     */
    private void highlightStars(int id) {
        // Falls through so every star up to the selected one gets filled
        switch (id) {
            case R.id.rate4:
                rateStar4.setImageResource(R.mipmap.rate);
            case R.id.rate3:
                rateStar3.setImageResource(R.mipmap.rate);
            case R.id.rate2:
                rateStar2.setImageResource(R.mipmap.rate);
            case R.id.rate1:
                rateStar1.setImageResource(R.mipmap.rate);
            case R.id.rate0:
                rateStar0.setImageResource(R.mipmap.rate);
                break;
        }

        // The 500 ms delay leaves the filled stars visible before the dismissal fires onDismiss
        // with the chosen rating.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500L);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_rate);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.rate_desc1).setOnClickListener(this);
        findViewById(R.id.rate_desc2).setOnClickListener(this);

        rateStar0 = findViewById(R.id.rate0);
        rateStar1 = findViewById(R.id.rate1);
        rateStar2 = findViewById(R.id.rate2);
        rateStar3 = findViewById(R.id.rate3);
        rateStar4 = findViewById(R.id.rate4);

        rateStar0.setOnClickListener(this);
        rateStar1.setOnClickListener(this);
        rateStar2.setOnClickListener(this);
        rateStar3.setOnClickListener(this);
        rateStar4.setOnClickListener(this);

        setOnDismissListener(this);
    }

    public RateDialog setListener(RateResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Star view ids map to ratings shifted by one: rate0 gives 1 and rate4 gives 5.
        int id = v.getId();
        switch (id) {
            case R.id.rate0:
                if (selectedRating == 0) {
                    selectedRating = 1;
                    highlightStars(id);
                }
                break;
            case R.id.rate1:
                if (selectedRating == 0) {
                    selectedRating = 2;
                    highlightStars(id);
                }
                break;
            case R.id.rate2:
                if (selectedRating == 0) {
                    selectedRating = 3;
                    highlightStars(id);
                }
                break;
            case R.id.rate3:
                if (selectedRating == 0) {
                    selectedRating = 4;
                    highlightStars(id);
                }
                break;
            case R.id.rate4:
                if (selectedRating == 0) {
                    selectedRating = 5;
                    highlightStars(id);
                }
                break;
            // Closing before any star tap leaves selectedRating at 0, which onDismiss reports as
            // onRateDismissed. Closing after a tap, before the delay ends, still reports the
            // rating.
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (selectedRating > 0) {
            listener.onRated(selectedRating);
        } else {
            listener.onRateDismissed();
        }
    }

    public interface RateResultListener {
        void onRateDismissed();
        void onRated(int rating);
    }
}

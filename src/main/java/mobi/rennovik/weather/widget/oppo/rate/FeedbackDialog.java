/*
 * Follow-up dialog shown after a star rating. A rating of 4 or more fills the stars and offers a
 * store review. Lower ratings hide the stars and offer to send feedback by mail. setRating must be
 * called after construction, because it sets the texts and the highRating flag that onClick and
 * onDismiss read. Each dismissal reports one of three outcomes to the FeedbackListener, chosen by
 * whether the action button managed to launch an activity.
 */
package mobi.rennovik.weather.widget.oppo.rate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.rennovik.weather.widget.oppo.MarketLauncher;
import mobi.rennovik.weather.widget.oppo.R;

public class FeedbackDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView desc1View;
    private TextView desc2View;

    private ImageView rateStar4;
    private ImageView rateStar3;
    private ImageView rateStar2;
    private ImageView rateStar1;
    private ImageView rateStar0;
    private TextView laterButton;
    private TextView actionButton;
    private FeedbackListener listener;
    private boolean highRating;
    private int rating = -1;
    private LinearLayout starsLayout;
    private Handler handler = new Handler();
    /**
     * Set only when the action button launched an activity. onDismiss reads it to pick the
     * listener callback.
     */
    private boolean actionClicked;

    public FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_rate_ret);

        findViewById(R.id.close).setOnClickListener(this);
        desc1View = findViewById(R.id.rate_desc1);
        desc2View = findViewById(R.id.rate_desc2);

        rateStar0 = findViewById(R.id.rate0);
        rateStar1 = findViewById(R.id.rate1);
        rateStar2 = findViewById(R.id.rate2);
        rateStar3 = findViewById(R.id.rate3);
        rateStar4 = findViewById(R.id.rate4);
        starsLayout = findViewById(R.id.rate_stars_layout);

        laterButton = findViewById(R.id.later);
        laterButton.setOnClickListener(this);

        actionButton = findViewById(R.id.action);
        actionButton.setOnClickListener(this);

        setOnDismissListener(this);
    }

    public FeedbackDialog setRating(int rating) {
        this.rating = rating;
        // RateDialog supplies ratings of 1 to 5, so 4 and 5 count as high. Only those two cases
        // fill stars, which matches low ratings hiding the whole star row.
        highRating = rating >= 4;

        if (highRating) {
            // A rating of 5 falls through to also fill the first four stars
            switch (rating) {
                case 5:
                    rateStar4.setImageResource(R.mipmap.rate);
                case 4:
                    rateStar3.setImageResource(R.mipmap.rate);
                    rateStar2.setImageResource(R.mipmap.rate);
                    rateStar1.setImageResource(R.mipmap.rate);
                    rateStar0.setImageResource(R.mipmap.rate);
                    break;
            }

            actionButton.setText(R.string.review);
            desc1View.setText(R.string.high_rate_desc1);
            desc2View.setText(R.string.high_rate_desc2);
        } else {
            starsLayout.setVisibility(View.GONE);
            actionButton.setText(R.string.yes);
            desc1View.setText(R.string.low_rate_desc1);
            desc2View.setText(R.string.low_rate_desc2);
        }

        return this;
    }

    public FeedbackDialog setListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Later and close only dismiss. onDismiss then reports that no action was taken,
            // unless the action button succeeded earlier.
            case R.id.later:
            case R.id.close:
                dismiss();
                break;
            // The action button launches an activity but does not dismiss the dialog. The outcome
            // is reported when the dialog is closed later, with actionClicked telling onDismiss
            // which callback to fire.
            case R.id.action:
                actionClicked = true;
                try {
                    if (highRating) {
                        MarketLauncher.open(getContext());
                    } else {
                        // A SENDTO intent with a mailto URI targets mail apps. NEW_TASK lets the
                        // start work from a context that is not an activity.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("mailto:feedback@app.example"));
                        getContext().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // No store or mail app opened, so the dismissal counts as one without action.
                    actionClicked = false;
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A successful launch reports a review request for a high rating, or feedback sent for a
        // low one. RateManager marks the app as rated in both cases.
        if (actionClicked) {
            if (highRating) {
                listener.onHighRatingReviewRequested();
            } else {
                listener.onLowRatingFeedbackSent();
            }
        } else {
            listener.onDismissedWithoutAction();
        }
    }

    public interface FeedbackListener {
        void onDismissedWithoutAction();
        void onHighRatingReviewRequested();
        void onLowRatingFeedbackSent();
    }
}

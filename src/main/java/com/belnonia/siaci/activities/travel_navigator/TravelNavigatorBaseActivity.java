/*
 * Base screen for the travel navigator. onCreate sets a shared layout with an image, a title and
 * two subtitles, and inflates the subclass's layout into its content area. It then calls
 * setupViews and loadData in that order. So subclasses must read intent extras before calling
 * super.onCreate, and may use the header fields in both hooks. Helpers set the header texts, load
 * a country image into the header with a loading animation, and hide the keyboard on back.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.composant.LoaderDrawable;
import com.belnonia.siaci.util.LanguageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public abstract class TravelNavigatorBaseActivity extends BaseActivity {

    /**
     * These fields are null until onCreate has found them in the shared layout.
     */
    protected ImageView headerImage;
    protected TextView headerTitle;
    protected TextView headerSubTitle;
    protected TextView headerSubSubTitle;
    protected ViewGroup contentContainer;


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        // A view with no window gives a null token, for which the input method manager hides
        // nothing.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected boolean shouldTrackScreen() {
        // Every screen built on this class is tracked.
        return true;
    }

    @Override
    protected int getScreenNameRes() {
        // The content layout id doubles as the screen name, so subclasses that share a layout
        // share a name.
        return getLayoutId();
    }

    protected abstract int getLayoutId();

    protected abstract String getTitleKey();

    protected abstract void setupViews();

    protected abstract void loadData();

    /**
     * A null or empty url shows the default flags image without a request. Otherwise Picasso loads
     * into the Target. onPrepareLoad shows an animated loader. Success shows the bitmap, and
     * failure shows the error drawable, which is the flags image set below. Both outcomes stop the
     * animation.
     */
    protected void loadFlag(String url) {
        if (!TextUtils.isEmpty(url)) {
            final LoaderDrawable loader = new LoaderDrawable(this);
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loader.stopAnim();
                    headerImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    loader.stopAnim();
                    headerImage.setImageDrawable(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    headerImage.setImageDrawable(loader);
                    loader.startAnimation();
                }
            };
            // Keeps a strong reference to the target while the image loads
            headerImage.setTag(target);
            RequestCreator request = Picasso.get().load(url);
            request.centerInside();
            // Fits the image within the window width and the header's layout height, centred and
            // not cropped.
            request.resize(getWindow().getDecorView().getWidth(), headerImage.getLayoutParams().height);
            request.error(R.drawable.flags);
            request.into(target);
        } else {
            headerImage.setImageResource(R.drawable.flags);
        }
    }

    /**
     * Both subtitles start hidden or shown according to the layout. These setters make them
     * visible as they set the text.
     */
    protected void showSubSubTitle(String text) {
        headerSubSubTitle.setVisibility(View.VISIBLE);
        headerSubSubTitle.setText(text);
    }

    protected void showSubTitle(String text) {
        headerSubTitle.setVisibility(View.VISIBLE);
        headerSubTitle.setText(text);
    }

    /**
     * Changes only the text; any subclass can overwrite the translated title, for example with a
     * country name.
     */
    protected void showTitle(String text) {
        headerTitle.setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back action has been handled, so it hides the keyboard that belonged to
        // the screen being left.
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abstract_activity_travel_navigator);
        headerImage = (ImageView) findViewById(R.id.header_img);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerSubTitle = (TextView) findViewById(R.id.header_sub_title);
        headerSubSubTitle = (TextView) findViewById(R.id.header_sub_sub_title);
        contentContainer = (ViewGroup) findViewById(R.id.content);
        // The title key comes from the subclass; list screens return null here and set their own
        // title later.
        showTitle(LanguageManager.translate(getTitleKey()));
        // The subclass layout goes inside the content container, so its views exist before
        // setupViews binds them.
        LayoutInflater.from(this).inflate(getLayoutId(), contentContainer);
        setupViews();
        loadData();
    }
}

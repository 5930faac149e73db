/*
 * Full-screen image viewer for a chat attachment. newInstance stores the source under "img_url",
 * onCreate reads it back, and onCreateView finds the progress bar and the scalable image view.
 * onViewCreated computes size bounds from the screen and starts loading. A source that URLUtil
 * accepts as a URL goes to a CardViewBinder on a background thread, and anything else, such as a
 * local path, goes to BitmapUtils.r.
 */
package chat.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.instabug.chat.R;
import com.instabug.library.util.BitmapUtils;
import com.instabug.library.view.ScaleImageView;

import threading.ExecutorHolder;

@SuppressLint({"ERADICATE_FIELD_NOT_INITIALIZED", "ERADICATE_FIELD_NOT_NULLABLE"})
public class ImageViewerFragment extends Fragment {

    String imageUrl;
    ScaleImageView imageView;
    private ProgressBar progressBar;
    private float maxWidth;
    private float maxHeight;

    /**
     * @param imgUrl url of the image to be loaded. It could be local file path or url to be
     *               downloaded
     */
    public static ImageViewerFragment newInstance(String imgUrl) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putString("img_url", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    // A null bitmap shows an error toast only while an activity is attached, and the progress bar
    // is hidden in both cases.
    final void showImage(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(),
                    R.string.instabug_str_image_loading_error,
                    Toast.LENGTH_SHORT).show();
        }

        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    // Scales dp by densityDpi over the 160 dpi baseline; densityDpi is read into a float, so the
    // ratio keeps its fraction: 24 dp is 72 px at 480 dpi and 63 px at 420 dpi.
    public float dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state: the saved bundle is read only when there are no
        // arguments, and both use the key written by newInstance and onSaveInstanceState.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("img_url");
        } else if (savedInstanceState != null) {
            this.imageUrl = savedInstanceState.getString("img_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.instabug_fragment_image_attachment_viewer, container, false);

        progressBar = rootView.findViewById(R.id.instabug_attachment_progress_bar);
        imageView = rootView.findViewById(R.id.instabug_img_attachment);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed view hierarchy be freed while the
        // fragment itself lives on.
        imageView = null;
        progressBar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("img_url", imageUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity there are no display metrics to read, so loading is skipped.
        if(getActivity()==null){
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The 24 dp padding is subtracted once from each dimension: a 1080 by 1920 px screen at
        // 480 dpi gives bounds of 1008 by 1848 px.
        int padding = (int)dpToPx(24,getActivity());
        maxWidth = displayMetrics.widthPixels - padding;
        maxHeight = displayMetrics.heightPixels - padding;
        if (URLUtil.isValidUrl(imageUrl)) {
            ExecutorHolder.runInBackground(new CardViewBinder(this));
        } else {
            BitmapUtils.r(imageUrl, imageView, maxWidth, maxHeight);
        }
    }
}

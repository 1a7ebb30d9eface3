/*
 * Builds and controls a centered, title-less dialog that shows a spinning image on a rounded,
 * colored panel with an optional label. Color, corner radius, dim amount, progress and animation
 * speed live in the outer object, and the inner dialog reads them in onCreate, which runs on its
 * first show. Values changed after that first show therefore do not reach the screen, while label
 * and custom-view changes go straight to live views. show can wait on a Handler delay, and dismiss
 * sets a flag and clears the Handler so a waiting show does not appear.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

public class ProgressHud {
  public enum Style {
    PIE_DETERMINATE,
    SPIN_DETERMINATE
  }
  private Context context;
  private ProgressDialog dialog;

  private int progress;
  private int color;
  private int animationSpeed;
  private float dimAmount;
  private float cornerRadius;
  private boolean cancelable;
  private int delayMillis;
  private Handler handler;
  private boolean dismissed;

  public ProgressHud(Context context) {
    this.context = context;
    dialog = new ProgressDialog(context);
    dimAmount = 0;
    color = context.getResources().getColor(R.color.kprogresshud_default_color);
    // An animationSpeed of 1 leaves SpinnerView's 83 ms step unchanged.
    animationSpeed = 1;
    cornerRadius = 10;
    cancelable = true;
    delayMillis = 0;
    dismissed = false;
    // Runs last because it needs both context and dialog already set; it installs a SpinnerView as
    // the dialog's custom view.
    setStyle(Style.SPIN_DETERMINATE);
  }

  public static ProgressHud create(Context context) {
    return new ProgressHud(context);
  }

  public ProgressHud setStyle(Style style) {
    View view = null;
    switch (style) {


      case SPIN_DETERMINATE:
        view = new SpinnerView(context);
        break;

      // No view is built here, and setCustomView ignores null, so the dialog keeps the view it
      // already had.
      case PIE_DETERMINATE:
        break;
    }

    dialog.setCustomView(view);
    return this;
  }

  public ProgressHud setDimAmount(float dimAmount) {
    // Values outside 0 to 1 are ignored and the previous amount stays.
    if (dimAmount >= 0 && dimAmount <= 1) {
      this.dimAmount = dimAmount;
    }
    return this;
  }

  public ProgressHud setLabel(String label) {
    dialog.setLabel(label);
    return this;
  }

  public ProgressHud setCancellable(boolean cancellable) {
    // Goes straight to the Dialog, so it takes effect whether or not the dialog is already
    // showing.
    dialog.setCancelable(cancellable);
    return this;
  }

  public ProgressHud show() {
    // A second call while the dialog is visible does nothing. dismissed is reset so that a delayed
    // show can fire after an earlier dismiss.
    if (!isShowing()) {
      dismissed = false;

      if (delayMillis == 0) {
        dialog.show();
      } else {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // dismiss may have run during the delay; if so, this flag keeps the dialog from
            // appearing.
            if (dialog != null && !dismissed) {
              dialog.show();
            }
          }
        }, delayMillis);
      }
    }

    return this;
  }

  public boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  public void dismiss() {
    try {
      dismissed = true;
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
        handler = null;
      }
    } catch (Exception e) {
      // Any exception from dismissing or clearing the Handler is printed and swallowed, so callers
      // never see it.
      e.printStackTrace();
    }
  }

  /**
   * Inner Dialog that lays out the panel and reads the outer object's settings when it is created.
   */
  private class ProgressDialog extends Dialog {

    private ProgressListener progressListener;
    private ProgressView progressView;

    private View customView;

    private TextView labelView;
    private String label;

    private TextView detailsView;
    private String details;

    private FrameLayout container;
    private BackgroundLayout backgroundLayout;

    private int labelColor = Color.WHITE;
    private int detailsColor = Color.WHITE;

    private int width;
    private int height;

    ProgressDialog(Context context) {
      super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.kprogresshud_hud);

      Window window = getWindow();
      window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      // With the default dimAmount of 0, FLAG_DIM_BEHIND leaves the screen behind undimmed.
      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.dimAmount = dimAmount;
      layoutParams.gravity = Gravity.CENTER;
      window.setAttributes(layoutParams);
      // Taps outside the panel do not cancel it.
      setCanceledOnTouchOutside(false);

      setupViews();
    }

    private void setupViews() {
      backgroundLayout = findViewById(R.id.background);
      // Each of these calls rebuilds the background from both stored fields. After both lines run,
      // the panel has the outer color and the outer radius of 10 dp converted to pixels.
      backgroundLayout.setColor(color);
      backgroundLayout.setCornerRadius(cornerRadius);

      // A width of 0 means no size was chosen, so the panel keeps the size from the layout file.
      if (width != 0) {
        applySize();
      }

      container = findViewById(R.id.container);
      addCustomView(customView);

      if (progressListener != null) {
        progressListener.setProgress(progress);
      }

      if (progressView != null) {
        // Only views that implement ProgressView, such as SpinnerView, receive the speed;
        // setCustomView picked them out by instanceof.
        progressView.setAnimationSpeed(animationSpeed);
      }

      labelView = findViewById(R.id.label);
      // Applies any label that setLabel could only store earlier, while labelView was still null.
      setLabelAndColor(label, labelColor);

      detailsView = findViewById(R.id.details_label);
      setDetailsAndColor(details, detailsColor);
    }

    private void addCustomView(View customView) {
      if (customView == null) return;

      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
      );
      container.addView(customView, params);
    }


    private void applySize() {
      ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
      params.width = DimensionUtils.dpToPx(width, getContext());
      params.height = DimensionUtils.dpToPx(height, getContext());
      backgroundLayout.setLayoutParams(params);
    }

    public void setCustomView(View view) {
      if (view == null) return;

      if (view instanceof ProgressListener) {
        progressListener = (ProgressListener) view;
      }
      if (view instanceof ProgressView) {
        progressView = (ProgressView) view;
      }
      this.customView = view;

      // Once the dialog is showing, the container exists, so the old view is removed and the new
      // one added. Before that point, setupViews adds the stored view.
      if (isShowing()) {
        container.removeAllViews();
        addCustomView(customView);
      }
    }

    public void setLabel(String label) {
      this.label = label;
      // Before onCreate this is null and the text is only stored. A null label hides the view with
      // GONE, so it takes up no space.
      if (labelView != null) {
        if (label != null) {
          labelView.setText(label);
          labelView.setVisibility(View.VISIBLE);
        } else {
          labelView.setVisibility(View.GONE);
        }
      }
    }
    
    public void setLabelAndColor(String label, int color) {
      this.label = label;
      this.labelColor = color;
      if (labelView != null) {
        if (label != null) {
          labelView.setText(label);
          labelView.setTextColor(color);
          labelView.setVisibility(View.VISIBLE);
        } else {
          labelView.setVisibility(View.GONE);
        }
      }
    }

    public void setDetailsAndColor( String details, int color) {
      this.details = details;
      this.detailsColor = color;
      if (detailsView != null) {
        if (details != null) {
          detailsView.setText(details);
          detailsView.setTextColor(color);
          detailsView.setVisibility(View.VISIBLE);
        } else {
          detailsView.setVisibility(View.GONE);
        }
      }
    }
  }
}

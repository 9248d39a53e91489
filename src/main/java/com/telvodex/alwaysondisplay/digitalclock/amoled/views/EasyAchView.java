/*
 * Shows an achievement-style card that scales in, widens its content strip from zero to a fixed
 * width and fades in the title and message, then later runs those steps in reverse. The layout is
 * inflated and its views bound once, in the constructors. The setters then write straight to those
 * views and return the same object, so calls can be chained. show() and hideAchievement() share
 * the visible flag, the dismiss timer and the content width, and report each stage to a ShowList
 * when one is held.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvodex.alwaysondisplay.digitalclock.amoled.R;
import com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight.Util;

public class EasyAchView extends RelativeLayout implements EasyAchievView {
    private RelativeLayout achLayout;
    private LinearLayout contentLayout;
    private LinearLayout mainLayout;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    public final int initialDelay = 3000;
    /**
     * Full width in pixels that the content strip grows to. It is set once in prepareLayout and
     * used by both the grow and the shrink animation.
     */
    private int contentWidth;
    /**
     * Milliseconds the card stays fully shown before it hides itself. Zero or less turns the
     * automatic hide off.
     */
    private int dismissDelay = 3000;
    /**
     * Makes sure prepareLayout applies the collapsed start state only on the first show().
     */
    private boolean initialized = false;
    /**
     * True from the moment show() starts its animation until the message fade in hideAchievement
     * ends. show() does nothing while it is set.
     */
    private boolean visible = false;
    private Context context;

    private String title = "";
    private String message = "";
    private int cardColor = R.color.colorPrimary;
    private int textColor = Color.WHITE;
    private ShowList showListener;
    /**
     * Holds the latest automatic-dismiss timer so hideAchievement can cancel it.
     */
    private CountDownTimer dismissTimer;

    public EasyAchView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public EasyAchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public EasyAchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Every constructor reaches this method, which inflates the layout and binds the views the
     * setters use.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs, as the one-argument constructor passes, no attribute has a value, so
        // each getter below falls back to its default.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.archivimentview, 0, 0);
        try {
            // When achTitle or achMessage is not set, getString returns null, and that null
            // replaces the empty-string defaults.
            title = typedArray.getString(R.styleable.archivimentview_achTitle);
            message = typedArray.getString(R.styleable.archivimentview_achMessage);
            cardColor = typedArray.getInt(R.styleable.archivimentview_achCardColor, context.getResources().getColor(R.color.colorPrimary));
            // The current textColor is passed as the default, so white stays unless the attribute
            // sets another color.
            textColor = typedArray.getInt(R.styleable.archivimentview_achTextColor, textColor);
        } finally {
            // Recycling in finally returns the array even if one of the getters throws.
            typedArray.recycle();
        }
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated views are attached as children of this layout, which is why findViewById in
        // bindViews can find them.
        inflate.inflate(R.layout.edge_content_layout, this);
        bindViews();
    }

    @SuppressLint("ResourceAsColor")
    private void bindViews() {
        try {

            iconView = findViewById(R.id.img_left);
            titleView = findViewById(R.id.tv_titulo);
            messageView = findViewById(R.id.tv_msg);
            achLayout = findViewById(R.id.rl_ach);
            mainLayout = findViewById(R.id.ll_content_main);
            // The card starts fully transparent. show() sets it back to 1 just before its scale
            // animation.
            achLayout.setAlpha(0);
            contentLayout = findViewById(R.id.ll_content);
            this.titleView.setText(this.title);
            this.messageView.setText(this.message);
            ((GradientDrawable) this.mainLayout.getBackground()).setColor(this.cardColor);
            this.messageView.setTextColor(this.textColor);
            this.titleView.setTextColor(this.textColor);
        } catch (Exception e) {
        }
    }

    /**
     * Runs show() in reverse: it reports hide(), fades the text out, and once the message fade
     * ends it shrinks the strip and fades the whole card.
     */
    private void hideAchievement() {
        // A pending automatic dismiss would hide the card again, or a later showing of it.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (showListener != null) {
            showListener.hide();
        }
        Util.fade(titleView, 0, 0f, null);
        Util.fade(messageView, 200, 0f, new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Collapse the content width back to zero, then fade out the card
                ValueAnimator valueAnimator = ValueAnimator.ofInt(contentWidth, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                        layoutParams.width = intValue;
                        contentLayout.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.setDuration(600);
                valueAnimator.start();
                // The card fade starts at the same time as the 600 ms width animation, not after
                // it. end() is reported only when this fade finishes.
                Util.fade(achLayout, 650, 0f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (EasyAchView.this.showListener != null) {
                            EasyAchView.this.showListener.end();
                        }
                    }
                });
                // visible clears here, after the message fade, not at the start of the hide. A
                // show() that arrives before this point is ignored.
                visible = false;
            }
        });
    }

    /**
     * Collapses the card once: strip width 0 and both text views transparent, with contentWidth
     * fixed at 250 dp converted to pixels. Later shows need no reset, because a hide animates the
     * width back to 0 and fades the text with 0f.
     */
    private void prepareLayout() {
        try {
            if (!this.initialized) {
                this.contentWidth = Util.dpToPx(context, 250);
                ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
                layoutParams.width = 0;
                this.contentLayout.setLayoutParams(layoutParams);
                this.titleView.setAlpha(0f);
                this.messageView.setAlpha(0f);
                this.initialized = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Each setter updates both its field and the bound view, so the change shows at once, even
     * while the card is on screen.
     */
    @Override
    public EasyAchievView setTextColor(int color) {
        this.textColor = color;
        this.titleView.setTextColor(this.textColor);
        this.messageView.setTextColor(this.textColor);
        return this;
    }

    @Override
    public EasyAchievView setAchievementClickListener(View.OnClickListener onClickListener) {
        // The listener is set on the ll_content_main layout, not on this view itself.
        this.mainLayout.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public EasyAchievView setMessage(String message) {
        this.message = message;
        this.messageView.setText(message);
        return this;
    }

    /**
     * The card background must be a GradientDrawable, or the cast throws.
     */
    @Override
    public EasyAchievView setCardColor(int color) {
        this.cardColor = color;
        ((GradientDrawable) this.mainLayout.getBackground()).setColor(color);
        return this;
    }

    /**
     * Not declared in EasyAchievView, so it can be called only through an EasyAchView reference.
     */
    public EasyAchievView setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
        return this;
    }


    /**
     * Read only when the message fade-in ends, so a change made during the fade-in still applies
     * to that showing. For example, 5000 keeps the card up for 5 s, and 0 keeps it up until
     * dismissIfShown.
     */
    @Override
    public EasyAchievView setDismissDelay(int delay) {
        this.dismissDelay = delay;
        return this;
    }

    /**
     * Lets callers hide the card early. It does nothing while the card is hidden, or once a
     * running hide has passed its message fade.
     */
    public void dismissIfShown() {
        if (this.visible) {
            hideAchievement();
        }
    }

    @Override
    public EasyAchievView setIcon(Drawable drawable) {


        // Glide first shows a thumbnail request at 0.4 of the target size, then the full drawable,
        // in the icon view.
        Glide.with(this)
                .load(drawable)
                .thumbnail(0.4f)
                .into(this.iconView);
        return this;
    }

    /**
     * Runs in stages. The scale_up animation plays first. When it ends, the width grows from 0 to
     * contentWidth over 600 ms while the text fades in. When the message fade ends, the dismiss
     * timer starts.
     */
    @Override
    public void show() {
        prepareLayout();
        if (!this.visible) {
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_up);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    if (showListener != null) {
                        // start() is reported as soon as the scale animation begins, before any
                        // content is visible.
                        showListener.start();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, contentWidth);

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int intValue = (Integer) valueAnimator.getAnimatedValue();

                            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                            layoutParams.width = intValue;
                            contentLayout.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(600);
                    valueAnimator.start();

                    Util.fade(titleView, 600, 0.7f, null);

                    Util.fade(messageView, 800, 1f, new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (showListener != null) {
                                showListener.show();
                            }
                            // Hide automatically once the dismiss delay has elapsed
                            if (dismissDelay > 0) {
                                // onTick is empty, so only onFinish matters. With the default
                                // 3000, the card starts hiding 3000 ms after the message has faded
                                // in.
                                dismissTimer = new CountDownTimer(dismissDelay, dismissDelay) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideAchievement();
                                    }
                                }.start();
                            }
                        }
                    });
                }
            });
            // The alpha has to be restored here, because bindViews and the last hide both left the
            // card at 0.
            this.achLayout.setAlpha(1f);
            this.achLayout.startAnimation(loadAnimation);
            // Set at once, not when the animation ends, so a second show() during the animations
            // is ignored.
            this.visible = true;
        }
    }


}

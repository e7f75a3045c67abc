/*
 * A FrameLayout that inflates one child layout holding two layers and shows one at a time: an
 * editable text field with a border and delete button, or a GIF view. setEditMode picks the layer.
 * In edit mode the play and pause calls only reveal the border. Otherwise they drive the
 * GifDrawable taken from the resource passed to setRes. Editing gestures reach the owner through
 * OnEditTextClickListener: touching the text starts editing, the GO keyboard action ends it, and
 * the delete button asks for removal. setRes must run before any animation call outside edit mode,
 * and the listener must be set before the user touches the text.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLayout extends FrameLayout {

    private Context context;

    private FrameLayout mainLayout, borderLayout;
    private EditText editText;
    private TextView borderText;
    private ImageView deleteButton;
    private GifImageView animationView;
    private View contentView;
    /**
     * Taken from animationView in setRes and null until then, so the animation methods need setRes
     * to have run first.
     */
    private GifDrawable gifDrawable;

    /**
     * When true, the text layer is shown and play or pause only reveal the border instead of
     * driving the GIF.
     */
    private boolean editMode = false;

    /**
     * Called from the text-field and delete-button handlers, which call it directly, so it must be
     * set before the user interacts in edit mode.
     */
    private OnEditTextClickListener editTextClickListener;

    public interface OnEditTextClickListener {
        void onEditStart();

        void onEditFinished();

        void onDeleteClick();
    }

    public GifLayout(@NonNull Context context) {
        this(context, null);
    }

    public GifLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates item_layout_animation without a parent, looks up the child views inside it, then
     * adds it as this layout's only child.
     */
    public GifLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        contentView = View.inflate(context, R.layout.item_layout_animation, null);

        this.context = context;

        editText = contentView.findViewById(R.id.text);
        borderText = contentView.findViewById(R.id.tv_border);
        deleteButton = contentView.findViewById(R.id.iv_delete);
        mainLayout = contentView.findViewById(R.id.fl_main);
        borderLayout = contentView.findViewById(R.id.fl_border);
        animationView = contentView.findViewById(R.id.iv_animation);

        addView(contentView);
    }

    /**
     * In edit mode this only shows the border; otherwise it pauses the GIF when it is running, so
     * a second call does nothing.
     */
    public void pauseAnimation() {
        if (editMode) {
            borderLayout.setVisibility(View.VISIBLE);
        } else if (gifDrawable.isPlaying()) {
            gifDrawable.pause();
        }
    }

    /**
     * Clamps the target to the GIF duration before seeking; for a 2000 ms GIF, seekAnimation(3500)
     * seeks to 2000 while 1200 passes through unchanged.
     */
    public void seekAnimation(int time) {
        if (time > gifDrawable.getDuration()) gifDrawable.seekTo(gifDrawable.getDuration());
        else gifDrawable.seekTo(time);
    }

    /**
     * Shows exactly one of the text layer and the GIF view; entering edit mode also binds the
     * editing listeners, and does so on every such call.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (!editMode) {
            mainLayout.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            bindListeners();
        }
    }

    /**
     * Delegates to GifDrawable.reset, so setRes must have been called.
     */
    public void stopAnimation() {
        gifDrawable.reset();
    }

    /**
     * Outside edit mode, sets a loop count of one before starting, so the GIF plays through a
     * single time.
     */
    public void playAnimation() {
        if (editMode) {
            borderLayout.setVisibility(View.VISIBLE);
        } else {
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
        }
    }

    /**
     * Wires the text field and delete button to the owner's listener: a touch starts editing, the
     * GO action ends it, and typing is mirrored into borderText.
     */
    private void bindListeners() {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts editing; the cursor, border and delete button are
                // shown together to mark the item as being edited.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setCursorVisible(true);
                    borderLayout.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    editTextClickListener.onEditStart();
                }
                // Returning false leaves the touch to the EditText, which still takes focus and
                // places the cursor.
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the GO action ends editing: it hides the keyboard, border, delete button
                // and cursor, then notifies the owner.
                if (i == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    borderLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    editTextClickListener.onEditFinished();
                    editText.setCursorVisible(false);
                    // Consumes GO so the default handling for it does not also run.
                    return true;
                }
                // Other actions fall through to the EditText's default handling.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied, so this copies the old text.
                borderText.setText(editText.getText().toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the edit, so borderText ends up holding the same text as the field.
                borderText.setText(editText.getText().toString());
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextClickListener.onDeleteClick();
            }
        });
    }

    /**
     * Hides the soft keyboard for this window only while the input method is active, the same way
     * the GO handler does.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setOnEditTextClickListener(OnEditTextClickListener listener) {
        this.editTextClickListener = listener;
    }

    /**
     * The resource must be a GIF so that GifImageView supplies a GifDrawable for the cast; the
     * animation methods use the drawable saved here.
     */
    public void setRes(int id) {
        animationView.setImageResource(id);
        gifDrawable = ((GifDrawable) animationView.getDrawable());
    }

    /**
     * Changes editText only; borderText is left as it is.
     */
    public void setTextAlpha(float alpha) {
        editText.setAlpha(alpha);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

}

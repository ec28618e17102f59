/*
 * A TextView that, when its text would wrap, rewrites it as a single line cut in the middle with
 * "..." and then draws it. Text changes and setMaxLines mark the view stale. onDraw then calls
 * resetText, which measures candidate strings with createWorkingLayout at the view's current inner
 * width and line spacing, and writes the shortened string back through setText. The
 * programmaticChange flag keeps that write from marking the view stale again. isReset makes the
 * draw right after a rewrite use left gravity, while other draws center the text.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.netdisk.util.Logger;

/**
 * TextView that shortens its text in the middle with an ellipsis so it fits on one line.
 */
public class EllipsizeText extends TextView {

    private static final String TAG = "EllipsizeText";

    private static final String ELLIPSIS = "...";

    /**
     * Whether the last measurement needed shortening; updated at the end of resetText and read by
     * isEllipsized().
     */
    private boolean isEllipsized;

    /**
     * Set when the text or max lines change; onDraw re-measures only while it is true.
     */
    private boolean isStale;

    /**
     * Raised only while resetText writes its own result, so onTextChanged ignores that change.
     */
    private boolean programmaticChange;

    /**
     * Kept in step with setLineSpacing so the measuring layouts space lines the same way as the
     * drawn text.
     */
    private float lineSpacingMultiplier = 1.0f;

    private float lineAdditionalVerticalPadding = 0.0f;

    private boolean isSingleLine = false;

    private String fullText = "hello";

    /**
     * True only for the draw that follows resetText replacing the text.
     */
    private boolean isReset = false;

    private int maxLines = -1;

    public EllipsizeText(Context context) {
        super(context);
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        isStale = true;
    }

    /**
     * Only records the flag that getMaxLines reads; the value is not passed on to TextView.
     */
    @Override
    public void setSingleLine(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
    }

    @Override
    public int getMaxLines() {
        if (isSingleLine) {
            return 1;
        } else {
            return maxLines;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineAdditionalVerticalPadding = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Logger.debug(TAG, "onTextChanged" + "start=" + start + "before=" + lengthBefore + "after=" + lengthAfter);
        if (!programmaticChange) {
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug(TAG, "onDraw");
        // Ellipsize is cleared before measuring so TextView's own ellipsizing does not apply on
        // top of the middle cut.
        if (isStale) {
            super.setEllipsize(null);
            resetText();
            Logger.debug(TAG, "resetText");
        }

        // Left gravity for the draw that follows a rewrite, center for every other draw.
        if (isReset) {
            setGravity(Gravity.LEFT);
            isReset = false;
        } else {
            setGravity(Gravity.CENTER);
        }

        Logger.debug(TAG, getPaddingLeft() + "");
        Logger.debug(TAG, getLeft() + "");
        super.onDraw(canvas);
    }

    private void resetText() {
        String workingText = getText().toString();
        Logger.debug("workingText", "TEXTVIEW=" + workingText);
        boolean isEllipsized = false;

        if (workingText != null && !workingText.equals("")) {
            Layout layout = createWorkingLayout(workingText);
            int lines = layout.getLineCount();

            // Only text that wraps is cut; text that fits on one line is left as it is.
            if (lines > 1) {
                isEllipsized = true;
                int eachCharLength;
                // eachCharLength is the end offset of the second line, or of the first if that is
                // larger, and half of it is kept from each end. Example: a 40-character text whose
                // second line ends at 30 keeps the first 15 and last 15 characters, giving at most
                // 15 + 3 + 15 = 33 characters before the loop trims further.
                if (layout.getLineEnd(1) > layout.getLineEnd(0)) {
                    eachCharLength = layout.getLineEnd(1);
                } else {
                    eachCharLength = layout.getLineEnd(0);
                }
                workingText = workingText.substring(0, eachCharLength / 2).trim() + ELLIPSIS
                        + workingText.substring(workingText.length() - eachCharLength / 2,
                        workingText.length()).trim();
                Logger.debug("workingText", "layout.getLineEnd(maxLines - 1)=" + layout.getLineEnd(0) + "@#" + layout.getLineStart(2));
                Logger.debug("workingText", "workingText=" + workingText);

                layout = createWorkingLayout(workingText);

                // drop characters alternately after and before the ellipsis until one line fits
                while (layout.getLineCount() > 1) {
                    int lastSpace = workingText.length() - 1;
                    Logger.debug(TAG, "lastSpace=" + lastSpace);
                    if (lastSpace == -1) {
                        break;
                    }
                    // The length drops by one each pass, so the parity flips. An even last index
                    // removes the character just after the ellipsis, and an odd one removes the
                    // character just before it.
                    if (lastSpace % 2 == 0) {
                        workingText = workingText.substring(0, workingText.indexOf(ELLIPSIS) + 3) + workingText.substring(workingText.indexOf(ELLIPSIS) + 4, workingText.length());
                    } else {
                        Logger.debug(TAG, "index=" + workingText.indexOf(ELLIPSIS));
                        workingText = workingText.substring(0, workingText.indexOf(ELLIPSIS) - 1) + workingText.substring(workingText.indexOf(ELLIPSIS), workingText.length());
                    }
                    layout = createWorkingLayout(workingText);

                    Logger.debug(TAG, "lastSpace workingText=" + workingText);
                    Logger.debug(TAG, "getText=" + getText());
                }
            }
        }

        // Writing back under programmaticChange keeps onTextChanged from setting isStale again,
        // which would otherwise re-run this on every draw; invalidate requests the draw that shows
        // the new text.
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                isReset = true;
                setText(workingText);
                fullText = workingText;
                invalidate();
                Logger.debug(TAG, getText().toString());
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
        if (isEllipsized != this.isEllipsized) {
            this.isEllipsized = isEllipsized;
        }
    }


    /**
     * Width is the view width minus horizontal padding, so a candidate counts as one line only if
     * it fits the text area; includepad is false.
     */
    private Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false);
    }
}

package com.syvovio.superapp.binddevice.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text (e.g. a phone number or a link in a hint), drawn in the link colour
 * without an underline. The user writes onClick.
 */
public abstract class TextClickable extends ClickableSpan {

    @Override
    public abstract void onClick(View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#007AFF"));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}

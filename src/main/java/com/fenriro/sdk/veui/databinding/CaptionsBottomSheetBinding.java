package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView;
import io.ion.app.R;

/**
 * Views of the V2 editor's captions sheet (layout captions_bottom_sheet): the sheet's background and
 * container, the languages list (firstList), the captions preview list, the colour (thirdList) and
 * typeface (fourthList) lists, the text style group and style lists (listE, listF), the style action
 * view, the progress indicator and its title and label, the buttons (iconA delete all, iconB apply,
 * iconC done, iconD edit texts, iconE play, iconF style, textA language, textC retry) and the texts
 * of the start screen.
 */
public final class CaptionsBottomSheetBinding implements ViewBinding {

    private final FrameLayout root;
    public final View background;
    public final LinearLayout container;
    public final RecyclerView firstList;
    public final RecyclerView captionsPreviewList;
    public final RecyclerView thirdList;
    public final RecyclerView fourthList;
    public final RecyclerView listE;
    public final RecyclerView listF;
    public final CaptionsStyleActionView captionsStyleView;
    public final ProgressBar progressIndicator;
    public final ImageView iconA;
    public final ImageView iconB;
    public final ImageView iconC;
    public final ImageView iconD;
    public final ImageView iconE;
    public final ImageView iconF;
    public final TextView textA;
    public final TextView textB;
    public final TextView textC;
    public final TextView titleText;
    public final TextView labelText;
    public final TextView subtitleText;
    public final TextView counterText;
    public final View dividerA;
    public final View footerView;

    public CaptionsBottomSheetBinding(FrameLayout root, View background, LinearLayout container, RecyclerView firstList, RecyclerView captionsPreviewList, RecyclerView thirdList, RecyclerView fourthList, RecyclerView listE, RecyclerView listF, CaptionsStyleActionView captionsStyleView, ProgressBar progressIndicator, ImageView iconA, ImageView iconB, ImageView iconC, ImageView iconD, ImageView iconE, ImageView iconF, TextView textA, TextView textB, TextView textC, TextView titleText, TextView labelText, TextView subtitleText, TextView counterText, View dividerA, View footerView) {
        this.root = root;
        this.background = background;
        this.container = container;
        this.firstList = firstList;
        this.captionsPreviewList = captionsPreviewList;
        this.thirdList = thirdList;
        this.fourthList = fourthList;
        this.listE = listE;
        this.listF = listF;
        this.captionsStyleView = captionsStyleView;
        this.progressIndicator = progressIndicator;
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.iconD = iconD;
        this.iconE = iconE;
        this.iconF = iconF;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.titleText = titleText;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.counterText = counterText;
        this.dividerA = dividerA;
        this.footerView = footerView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CaptionsBottomSheetBinding bind(View view) {
        return new CaptionsBottomSheetBinding((FrameLayout) view,
                (View) view.findViewById(R.id.background),
                (LinearLayout) view.findViewById(R.id.container),
                (RecyclerView) view.findViewById(R.id.firstList),
                (RecyclerView) view.findViewById(R.id.captionsPreviewList),
                (RecyclerView) view.findViewById(R.id.thirdList),
                (RecyclerView) view.findViewById(R.id.fourthList),
                (RecyclerView) view.findViewById(R.id.listE),
                (RecyclerView) view.findViewById(R.id.listF),
                (CaptionsStyleActionView) view.findViewById(R.id.captionsStyleView),
                (ProgressBar) view.findViewById(R.id.progressIndicator),
                (ImageView) view.findViewById(R.id.iconA),
                (ImageView) view.findViewById(R.id.iconB),
                (ImageView) view.findViewById(R.id.iconC),
                (ImageView) view.findViewById(R.id.iconD),
                (ImageView) view.findViewById(R.id.iconE),
                (ImageView) view.findViewById(R.id.iconF),
                (TextView) view.findViewById(R.id.textA),
                (TextView) view.findViewById(R.id.textB),
                (TextView) view.findViewById(R.id.textC),
                (TextView) view.findViewById(R.id.titleText),
                (TextView) view.findViewById(R.id.labelText),
                (TextView) view.findViewById(R.id.subtitleText),
                (TextView) view.findViewById(R.id.counterText),
                (View) view.findViewById(R.id.dividerA),
                (View) view.findViewById(R.id.footerView));
    }
}

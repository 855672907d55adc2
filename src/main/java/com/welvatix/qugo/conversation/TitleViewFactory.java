package com.welvatix.qugo.conversation;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ViewSwitcher;

import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoTextViewBold;

class TitleViewFactory implements ViewSwitcher.ViewFactory {

  final ConversationActivity activity;

  TitleViewFactory(ConversationActivity activity) {

    this.activity = activity;

  }

  @Override
  public View makeView() {

    final QugoTextViewBold textView = new QugoTextViewBold(activity);

    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    textView.setTextColor(activity.getResources().getColor(R.color.theme_secondary_color));
    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // Marquee scrolling runs only while the view is selected and needs single-line mode, so both
    // are set here.
    textView.setSelected(true);
    textView.setSingleLine(true);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    return textView;

  }

}

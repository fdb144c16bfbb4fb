/*
 * Shows the fixed terms text in a scrolling view above a full-width accept button, all built in
 * code in onCreate rather than from a layout resource. Because the constructor turns off
 * cancelling, the dialog stays up until something calls dismiss, which the accept button does.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the theft-reporting terms over the report form; the accept button closes it.
 */
public class AgreementDialog extends Dialog {

    /**
     * Package-private and static, so code in app.billing can read the same wording. The blank line
     * after the opening sentence sets it apart from the numbered list.
     */
    static final String TERMS = "By sending this report you agree that:\n\n"
            + "1. The information you give is true to the best of your knowledge.\n"
            + "2. Pictures and videos you attach were taken by you and show the reported theft.\n"
            + "3. Your name and contact details are kept confidential and used only to follow up "
            + "this report.\n"
            + "4. A false or malicious report may lead to action against the person who made it.";

    public AgreementDialog(Activity activity) {
        super(activity);
        // Not cancelable, so neither the back key nor a touch outside the window closes the
        // dialog; the accept button's dismiss does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Theft Reporting Agreement");
        // Converts 16 dp to pixels, with the int cast truncating: density 2.0 gives 32 px, 1.5
        // gives 24, and 2.625 gives 42.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);

        TextView termsText = new TextView(getContext());
        termsText.setText(TERMS);
        termsText.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(termsText);

        Button acceptButton = new Button(getContext());
        acceptButton.setText("I AGREE");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // With weight 1 the scroll view gets the height the button leaves over. When the terms are
        // longer than the window allows, the scroll view is the child that shrinks and scrolls,
        // and the button stays in view below it.
        layout.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(acceptButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}

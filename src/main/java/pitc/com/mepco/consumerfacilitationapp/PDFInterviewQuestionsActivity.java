/*
 * Only inflates the activity_pdfinterview_questions layout in onCreate, reading no intent extras
 * and registering no listeners.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PDFInterviewQuestionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfinterview_questions);

    }
}

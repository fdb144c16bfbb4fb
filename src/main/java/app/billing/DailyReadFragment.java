/*
 * Builds a screen of daily energy use for one meter, as a grouped bar chart with an average line
 * and a list below it. onCreateView reads a JSON string and a reference number from the fragment
 * arguments and parses the "data" array into cumulative peak, off-peak and total readings. It then
 * turns each pair of neighbouring readings into one day's use, and that use feeds the three bar
 * sets, the average text and the list adapter. The date and reading arrays are fields that the
 * bar-selection listener also reads, so they must be filled before the chart can be tapped.
 */
package app.billing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pitc.com.mepco.consumerfacilitationapp.R;

public class DailyReadFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener {
    View rootView;
    BarChart chart ;
    String referenceNo, jsonData;
    LinearLayout selectedValuesLayout;
    private TextView refNoText, avgConsumptionText;
    TextView selectedValueText, selectedDateText, datesLabel;
    /**
     * dates holds each trimmed meter_date, which the selection panel and the list rows show.
     * dateLabels holds the first six characters for the x axis. Both get an entry for every
     * reading but the last.
     */
    String[] dateLabels, dates;
    ConsumptionRow lastRow;
    /**
     * Cumulative readings after scaling, one per JSON entry including the last. Day i is always
     * read as element i minus element i+1.
     */
    float [] peakValues, offPeakValues, totalValues;
    UnitConsumedAdapter adapter;
    /**
     * A boxed Float, so the += in the bar loop unboxes and reboxes it on each step.
     */
    Float totalConsumption=0.0f;
    /**
     * A group has three bars of 0.25 each with no space between them, plus the 0.24 group space,
     * so it is 0.99 wide and fits inside one x unit per day.
     */
    float barWidth = 0.25f;
    private ListView listView;
    float groupSpace = 0.24f;
    float barSpace = 0f;

    /**
     * The system recreates the fragment with this constructor after a rotation or process death;
     * the readings and the reference number come back from its arguments.
     */
    public DailyReadFragment() {
        super();
    }

    /**
     * Both values go into the arguments bundle rather than into fields, so onCreateView reads them
     * the same way here and after the system recreates the fragment.
     */
    public DailyReadFragment(String jsonData, String referenceNo) {
        super();
        Bundle args = new Bundle();
        args.putString("jsonData", jsonData);
        args.putString("referenceNo", referenceNo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The values come back from the bundle each time the view is built, not from fields kept
        // from an earlier view.
        jsonData = getArguments().getString("jsonData");
        referenceNo = getArguments().getString("referenceNo");
        rootView = inflater.inflate(R.layout.fragment_a_m_r___daily__read , container, false);
        refNoText = rootView.findViewById(R.id.tv_RefNo);
        avgConsumptionText = rootView.findViewById(R.id.tv_avgConsumption);
        refNoText.setText("Reference No. "+referenceNo);
        selectedValueText = rootView.findViewById(R.id.tv_SelectedValue);
        selectedDateText = rootView.findViewById(R.id.tv_SelectedDate);
        datesLabel = rootView.findViewById(R.id.dates_label);
        selectedValuesLayout = rootView.findViewById(R.id.linlayout_selectedValues);
        chart = rootView.findViewById(R.id.chart_dailyRead);

        chart.setDrawBarShadow(false);
        chart.animateXY(1500, 1500);
        chart.getDescription().setEnabled(false);

        // Clears both the touch listener's last highlight and the chart's highlights, so no bar
        // starts out selected and the first tap counts as a new selection.
        chart.getOnTouchListener().setLastHighlighted(null);

        chart.highlightValues(null);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The panel is only shown here. The empty onNothingSelected leaves it visible with
                // the last values shown.
                selectedValuesLayout.setVisibility(View.VISIBLE);

                // The highlighted x value is the bar index. Each bar shows reading i minus reading
                // i+1, so the readings appear to be newest first. Indexes 0 to 6 have their own
                // branches; the last branch handles any later bar the same way.
                if ((int) Double.parseDouble(h.getX() + "") == 0) {
                    selectedDateText.setText("Date: " + dates[0]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[0] - peakValues[1]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[0] - offPeakValues[1]))
                            + "  Total: " + String.format("%.2f", (totalValues[0] - totalValues[1])));
                } else if ((int) Double.parseDouble(h.getX() + "") == 1) {
                    selectedDateText.setText("Date: " + dates[1]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[1] - peakValues[2]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[1] - offPeakValues[2]))
                            + "  Total: " + String.format("%.2f", (totalValues[1] - totalValues[2]))
                    );
                } else if ((int) Double.parseDouble(h.getX() + "") == 2) {
                    selectedDateText.setText("Date: " + dates[2]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[2] - peakValues[3]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[2] - offPeakValues[3]))
                            + "  Total: " + String.format("%.2f", (totalValues[2] - totalValues[3])));
                } else if ((int) Double.parseDouble(h.getX() + "") == 3) {
                    selectedDateText.setText("Date: " + dates[3]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[3] - peakValues[4]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[3] - offPeakValues[4]))
                            + "  Total: " + String.format("%.2f", (totalValues[3] - totalValues[4])));
                } else if ((int) Double.parseDouble(h.getX() + "") == 4) {
                    selectedDateText.setText("Date: " + dates[4]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[4] - peakValues[5]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[4] - offPeakValues[5]))
                            + "  Total: " + String.format("%.2f", (totalValues[4] - totalValues[5])));
                } else if ((int) Double.parseDouble(h.getX() + "") == 5) {
                    selectedDateText.setText("Date: " + dates[5]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[5] - peakValues[6]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[5] - offPeakValues[6]))
                            + "  Total: " + String.format("%.2f", (totalValues[5] - totalValues[6]))
                    );
                } else if ((int) Double.parseDouble(h.getX() + "") == 6) {
                    selectedDateText.setText("Date: " + dates[6]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[6] - peakValues[7]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[6] - offPeakValues[7]))
                            + "  Total: " + String.format("%.2f", (totalValues[6] - totalValues[7])));
                } else {
                    // The x value goes through its string form and is parsed back to a double and
                    // cast to int, which truncates it: an x of 7.3 gives i = 7. Bars exist only
                    // for i up to length minus 2, so i + 1 stays inside the arrays.
                    int i = (int) Double.parseDouble(h.getX() + "");
                    selectedDateText.setText("Date: " + dates[i]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[i] - peakValues[i + 1]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[i] - offPeakValues[i + 1]))
                            + "  Total: " + String.format("%.2f", (totalValues[i] - totalValues[i + 1])));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setHighlightFullBarEnabled(true);

        chart.setDrawGridBackground(true);

        try {
            JSONObject mainJsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = mainJsonObject.getJSONArray("data");
            // Every array is sized from the same "data" length, so index i lines up across dates,
            // labels and readings. An empty array gives no labels.
            dateLabels = new String[Math.max(jsonArray.length() - 1, 0)];
            peakValues = new float[jsonArray.length()];
            offPeakValues = new float[jsonArray.length()];
            totalValues = new float[jsonArray.length()];
            dates = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // The last entry gets no date or label, because no later reading follows it to
                // subtract. It only serves as the baseline for the day before it.
                if (i < jsonArray.length() - 1) {
                    dates[i] = jsonArray.getJSONObject(i).getString("meter_date").trim();
                    // The label is cut from the untrimmed string. A date shorter than six
                    // characters throws StringIndexOutOfBoundsException, which the JSONException
                    // handler does not catch.
                    dateLabels[i] = jsonArray.getJSONObject(i).getString("meter_date").substring(0, 6);
                }
                // Each reading is the register value times ct times pt: for example, 120 × 2 × 1 =
                // 240. The values are read as strings and parsed with Float.parseFloat, so a
                // non-numeric field throws NumberFormatException rather than JSONException.
                peakValues[i] = Float.parseFloat(jsonArray.getJSONObject(i).getString("active_energy_t1")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("ct")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("pt"));
                offPeakValues[i] = Float.parseFloat(jsonArray.getJSONObject(i).getString("active_energy_t2")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("ct")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("pt"));
                totalValues[i] = peakValues[i] + offPeakValues[i];
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without the data array or one of its fields shows no readings.
            dateLabels = dates = new String[0];
            peakValues = offPeakValues = totalValues = new float[0];
        }

        XAxis xAxis = chart.getXAxis();
        // Centred labels sit between the axis positions, which lines each date up under its group
        // of three bars instead of at its left edge.
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(12f);
        xAxis.setAxisLineColor(Color.WHITE);

        // The formatter turns an x index into dateLabels at that index. An index past the end of
        // the array gets an empty label.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateLabels));
        xAxis.setYOffset(0.0f);
        xAxis.setLabelCount(dateLabels.length - 1);
        xAxis.setAxisMinimum(0.0f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setTextSize(12f);
        leftAxis.setAxisMinimum(0.0f);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        // Forcing the count spaces six labels evenly from the axis minimum to the axis maximum, so
        // the top label always marks the highest gridline.
        leftAxis.setLabelCount(6, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        chart.getAxisRight().setEnabled(false);

        chart.setFitBars(true);
        chart.getXAxis().setAxisMinimum(0f);

        ArrayList<BarEntry> peakValue = new ArrayList<>();
        ArrayList<BarEntry> offPeakValue = new ArrayList<>();
        ArrayList<BarEntry> totalValue = new ArrayList<>();

        // daily consumption is the difference between consecutive meter readings
        float avg = 0f;
        totalConsumption = 0.0f;
        // With n readings this adds n - 1 bars per set. For example, totals 500, 470 and 450 give
        // daily bars of 30 and 20, and totalConsumption becomes 50.
        for (int i = 0; i < peakValues.length - 1; i++) {
            peakValue.add(new BarEntry(i, (peakValues[i] - peakValues[i + 1])));
            offPeakValue.add(new BarEntry(i,  (offPeakValues[i] - offPeakValues[i + 1])));
            totalValue.add(new BarEntry(i, (totalValues[i] - totalValues[i + 1])));
            // totalConsumption is a field, reset above, so a view built again sums afresh.
            totalConsumption+=(totalValues[i] - totalValues[i + 1]);
        }
        // The average is the summed daily totals over the number of days. For example, totals 30,
        // 20 and 10 give 60/3 = 20. With fewer than two readings there are no days and it is 0.
        LimitLine avgLine = new LimitLine(totalConsumption/Math.max(peakValues.length-1, 1), null);
        avgLine.setLineWidth(2f);
        avgLine.setTextSize(14f);
        // This is the same value the limit line was built with, computed again for the text and
        // shown to two decimals.
        avg = totalConsumption/Math.max(peakValues.length-1, 1);
        avgConsumptionText.setText("Average Daily Consumption (kWh): "+ String.format("%.2f",avg));
        avgLine.setLineColor(Color.parseColor("#2962FF"));


        chart.getAxisLeft().addLimitLine(avgLine);

        BarDataSet peak;
        BarDataSet offPeak;
        BarDataSet total;

        peak = new BarDataSet(peakValue, "Peak (kWh)");
        peak.setValueFormatter(new LargeValueFormatter());
        peak.setColor(Color.parseColor("#FFAB01"));

        offPeak = new BarDataSet(offPeakValue, "Off-Peak (kWh)");
        offPeak.setValueFormatter(new LargeValueFormatter());
        offPeak.setColor(Color.parseColor("#02A59F"));

        total = new BarDataSet(totalValue, "Total (kWh)");
        total.setValueFormatter(new LargeValueFormatter());
        total.setColor(Color.parseColor("#ED0202"));
        peak.setDrawValues(false);
        offPeak.setDrawValues(false);
        total.setDrawValues(false);
        // The order in which the sets are added is the order of the bars inside each day's group:
        // peak, then off-peak, then total.
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(peak);
        dataSets.add(offPeak);
        dataSets.add(total);

        BarData data = new BarData(dataSets);
        // The bar width has to be set before groupBars runs, because grouping uses it to place
        // each bar inside its group.
        data.setBarWidth(barWidth);

      // With n labels the axis ends at n - 0.1, so 6 labels give 5.9.
      xAxis.setAxisMaximum(dateLabels.length - 0.1f);

      chart.setData(data);
      chart.getAxisLeft().setAxisMinimum(0f);

        // At most six x units, about six days, are visible at once, and older days scroll
        // sideways. This setting works on the data set just before it.
        chart.setVisibleXRangeMaximum(6f);

        // Moves the entries so each day's three bars sit side by side from x = 0 onward, using the
        // bar width, group space and bar space set above.
        chart.groupBars(0f, groupSpace, barSpace);
        chart.invalidate();

        // set the adapter
        listView= rootView.findViewById(R.id.consumption_listView);
        adapter = new UnitConsumedAdapter(rootView.getContext(), R.layout.amr_unitcomsumed_listviewlayout);
        // Each add below refreshes the list at once, with no separate notifyDataSetChanged needed.
        adapter.setNotifyOnChange(true);
        listView.setAdapter(adapter);

        // Builds the same n - 1 days as the chart, in the same newest-first order, with each value
        // formatted to two decimals.
        for (int i=0;i<dates.length-1;i++)
        {
            String date = dates[i];
            String peakText = String.format("%.2f",(peakValues[i]-peakValues[i+1]));
            String offPeakText = String.format("%.2f",(offPeakValues[i]-offPeakValues[i+1]));
            String totalText = String.format("%.2f",(totalValues[i]-totalValues[i+1]));
            // Only the most recent row stays in the field, because each pass overwrites it.
            lastRow=new ConsumptionRow(date,peakText,offPeakText,totalText);
            adapter.add(lastRow);
        }
        return rootView;
    }

    /**
     * All gesture callbacks from here down have empty bodies, so gestures change nothing beyond
     * the chart's own handling.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Formats the entry's x with the x-axis formatter, which gives a date label, and its y
        // with the left-axis formatter. It writes them as "label : value" into the same text view
        // the anonymous listener fills.
        selectedValueText.setText(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()) + " : " + chart.getAxisLeft().getValueFormatter().getFormattedValue(e.getY(), chart.getAxisLeft()));
    }


    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent lastPerformedDownEvent, float distanceX, float distanceY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleFactorX, float scaleFactorY) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }
}

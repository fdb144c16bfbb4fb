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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pitc.com.mepco.consumerfacilitationapp.R;

/**
 * Shows per-day peak, off-peak and total consumption, derived from successive meter readings in
 * jsonData, as a grouped bar chart and as a list.
 */
public class DailyReadFragment extends Fragment implements c2.d_2, c2.c_2 {
    View rootView;
    BarChart chart ;
    String referenceNo, jsonData;
    LinearLayout selectedValuesLayout;
    private TextView refNoText, avgConsumptionText;
    TextView selectedValueText, selectedDateText, datesLabel;
    String[] monthLabels, dates;
    ConsumptionRow lastRow;
    float [] peakValues, offPeakValues, totalValues;
    UnitConsumedAdapter adapter;
    Float totalConsumption=0.0f;
    float barWidth = 0.25f;
    private ListView listView;
    float topOffset = 0.24f;
    float bottomOffset = 0f;

    /**
     * A fragment built with constructor arguments has no no-argument constructor, so the system
     * cannot recreate it after process death. Its arguments live only in fields.
     */
    public DailyReadFragment(String jsonData, String referenceNo) {
        super();
        this.jsonData = jsonData;
        this.referenceNo = referenceNo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        chart.f(1500, 1500);
        chart.getDescription().g(false);

        chart.getOnTouchListener().d(null);

        chart.o(null);

        chart.setOnChartValueSelectedListener(new c2.d_2() {
            @Override
            public void i(x1.j_2 e, z1.c_2 h) {
                selectedValuesLayout.setVisibility(View.VISIBLE);

                // The highlighted x value is the bar index. Each bar shows reading i minus reading
                // i+1, so the readings appear to be newest first. Only indexes 0 to 6 are handled.
                // Any other bar updates nothing but still shows the panel.
                if ((int) Double.parseDouble(h.g() + "") == 0) {
                    selectedDateText.setText("Date: " + dates[0]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[0] - peakValues[1]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[0] - offPeakValues[1]))
                            + "  Total: " + String.format("%.2f", (totalValues[0] - totalValues[1])));
                } else if ((int) Double.parseDouble(h.g() + "") == 1) {
                    selectedDateText.setText("Date: " + dates[1]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[1] - peakValues[2]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[1] - offPeakValues[2]))
                            + "  Total: " + String.format("%.2f", (totalValues[1] - totalValues[2]))
                    );
                } else if ((int) Double.parseDouble(h.g() + "") == 2) {
                    selectedDateText.setText("Date: " + dates[2]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[2] - peakValues[3]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[2] - offPeakValues[3]))
                            + "  Total: " + String.format("%.2f", (totalValues[2] - totalValues[3])));
                } else if ((int) Double.parseDouble(h.g() + "") == 3) {
                    selectedDateText.setText("Date: " + dates[3]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[3] - peakValues[4]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[3] - offPeakValues[4]))
                            + "  Total: " + String.format("%.2f", (totalValues[3] - totalValues[4])));
                } else if ((int) Double.parseDouble(h.g() + "") == 4) {
                    selectedDateText.setText("Date: " + dates[4]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[4] - peakValues[5]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[4] - offPeakValues[5]))
                            + "  Total: " + String.format("%.2f", (totalValues[4] - totalValues[5])));
                } else if ((int) Double.parseDouble(h.g() + "") == 5) {
                    selectedDateText.setText("Date: " + dates[5]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[5] - peakValues[6]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[5] - offPeakValues[6]))
                            + "  Total: " + String.format("%.2f", (totalValues[5] - totalValues[6]))
                    );
                } else if ((int) Double.parseDouble(h.g() + "") == 6) {
                    selectedDateText.setText("Date: " + dates[6]);
                    selectedValueText.setText("Peak: " + String.format("%.2f", (peakValues[6] - peakValues[7]))
                            + "  Off-Peak: " + String.format("%.2f", (offPeakValues[6] - offPeakValues[7]))
                            + "  Total: " + String.format("%.2f", (totalValues[6] - totalValues[7])));
                }
            }

            @Override
            public void b() {

            }
        });

        chart.setHighlightFullBarEnabled(true);

        chart.setDrawGridBackground(true);

        try {
            JSONObject mainJsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = mainJsonObject.getJSONArray("data");
            // Every array is sized from the same "data" length, so index i lines up across dates,
            // labels and readings. With an empty array the length is -1 and this throws
            // NegativeArraySizeException.
            monthLabels = new String[jsonArray.length() - 1];
            peakValues = new float[jsonArray.length()];
            offPeakValues = new float[jsonArray.length()];
            totalValues = new float[jsonArray.length()];
            dates = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                if (i < jsonArray.length() - 1) {
                    dates[i] = jsonArray.getJSONObject(i).getString("meter_date").trim();
                    // Only the first length-1 readings get a date and label, because each day's
                    // figure needs the following reading as well. The label takes the first six
                    // characters of meter_date, so a shorter date string throws
                    // StringIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    monthLabels[i] = jsonArray.getJSONObject(i).getString("meter_date").substring(0, 6);
                }
                // A reading is scaled by ct and pt before use. For example t1 = 120.5, ct = 2, pt
                // = 1 gives 241. A value that is not numeric throws NumberFormatException, which
                // the catch below does not handle.
                peakValues[i] = Float.parseFloat(jsonArray.getJSONObject(i).getString("active_energy_t1")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("ct")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("pt"));
                offPeakValues[i] = Float.parseFloat(jsonArray.getJSONObject(i).getString("active_energy_t2")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("ct")) * Float.parseFloat(jsonArray.getJSONObject(i).getString("pt"));
                totalValues[i] = peakValues[i] + offPeakValues[i];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        w1.h_2 xAxis = chart.getXAxis();
        xAxis.J(true);
        xAxis.U(w1.h_2.a_2.BOTTOM);
        xAxis.K(false);
        xAxis.L(1f);
        xAxis.h(Color.BLACK);
        xAxis.i(12f);
        xAxis.G(Color.WHITE);

        xAxis.Q(new y1.c_2(monthLabels));
        xAxis.j(0.0f);
        xAxis.M(monthLabels.length - 1);
        xAxis.I(0.0f);

        w1.i_2 leftAxis = chart.getAxisLeft();
        leftAxis.h(Color.BLACK);
        leftAxis.i(12f);
        leftAxis.I(0.0f);
        leftAxis.G(Color.WHITE);
        leftAxis.K(true);
        leftAxis.N(6, true);
        leftAxis.g0(w1.i_2.b_2.OUTSIDE_CHART);

        chart.getAxisRight().g(false);

        chart.setFitBars(true);
        chart.getXAxis().I(0f);

        ArrayList<x1.c_2> peakValue = new ArrayList<>();
        ArrayList<x1.c_2> offPeakValue = new ArrayList<>();
        ArrayList<x1.c_2> totalValue = new ArrayList<>();

        // daily consumption is the difference between consecutive meter readings
        float avg = 0f;
        // There is one entry for each pair of consecutive readings, so n readings give n-1 bars.
        // Entry x is i, which matches the label index.
        for (int i = 0; i < peakValues.length - 1; i++) {
            peakValue.add(new x1.c_2(i, (peakValues[i] - peakValues[i + 1])));
            offPeakValue.add(new x1.c_2(i,  (offPeakValues[i] - offPeakValues[i + 1])));
            totalValue.add(new x1.c_2(i, (totalValues[i] - totalValues[i + 1])));
            // totalConsumption is a field that is never reset. If this view is built again, the
            // sum grows and the average drifts upward.
            totalConsumption+=(totalValues[i] - totalValues[i + 1]);
        }
        // The average is the summed daily totals over the number of days. For example, totals 30,
        // 20 and 10 give 60/3 = 20. With a single reading this divides by zero and gives NaN.
        w1.g_2 avgLine = new w1.g_2(totalConsumption/(peakValues.length-1), null);
        avgLine.s(2f);
        avgLine.i(14f);
        avg = Float.valueOf(totalConsumption/(peakValues.length-1));
        avgConsumptionText.setText("Average Daily Consumption (kWh): "+ String.format("%.2f",avg));
        avgLine.r(Color.parseColor("#2962FF"));


        chart.getAxisLeft().k(avgLine);

        x1.f_2<x1.c_2> peak;
        x1.f_2<x1.c_2> offPeak;
        x1.f_2<x1.c_2> total;

        peak = new x1.b_2(peakValue, "Peak (kWh)");
        peak.D(new y1.d_2());
        peak.S(Color.parseColor("#FFAB01"));

        offPeak = new x1.b_2(offPeakValue, "Off-Peak (kWh)");
        offPeak.D(new y1.d_2());
        offPeak.S(Color.parseColor("#02A59F"));

        total = new x1.b_2(totalValue, "Total (kWh)");
        total.D(new y1.d_2());
        total.S(Color.parseColor("#ED0202"));
        peak.T(false);
        offPeak.T(false);
        total.T(false);
        ArrayList<x1.f_2<x1.c_2>> lineFactorArrayList = new ArrayList<>();
        lineFactorArrayList.add(peak);
        lineFactorArrayList.add(offPeak);
        lineFactorArrayList.add(total);

        x1.a_2 data = new x1.a_2(lineFactorArrayList);
        data.v(barWidth);

      // The axis maximum is set just under the label count so the last group of bars stays inside
      // the axis.
      xAxis.H(monthLabels.length - 0.1f);

      chart.setData(data);
      chart.getAxisLeft().I(0f);

        // At most six x units are visible at a time, so longer histories scroll sideways.
        chart.setVisibleXRangeMaximum(6f);

        chart.T(0f, topOffset, bottomOffset);
        chart.invalidate();

        // set the adapter
        listView= rootView.findViewById(R.id.consumption_listView);
        adapter = new UnitConsumedAdapter(rootView.getContext(), R.layout.amr_unitcomsumed_listviewlayout);
        adapter.setNotifyOnChange(true);
        listView.setAdapter(adapter);

        // The list mirrors the chart: one row per day, from the difference of consecutive
        // readings.
        for (int i=0;i<dates.length-1;i++)
        {
            String date = dates[i];
            String peakText = ""+ String.format("%.2f",(peakValues[i]-peakValues[i+1]));
            String offPeakText = ""+ String.format("%.2f",(offPeakValues[i]-offPeakValues[i+1]));
            String totalText = ""+ String.format("%.2f",(totalValues[i]-totalValues[i+1]));
            lastRow=new ConsumptionRow(date,peakText,offPeakText,totalText);
            adapter.add(lastRow);
        }
        return rootView;
    }

    @Override
    public void e(MotionEvent me) {

    }

    @Override
    public void i(x1.j_2 e, z1.c_2 h) {
        // This class's own selection callback is not the one registered on the chart. The
        // anonymous listener above takes that role.
        selectedValueText.setText(chart.getXAxis().x().e(e.f(), chart.getXAxis()) + " : " + chart.getAxisLeft().x().e(e.c(), chart.getAxisLeft()));
    }


    @Override
    public void b() {

    }

    @Override
    public void k(MotionEvent me, MotionEvent lastPerformedDownEvent, float distanceX, float distanceY) {

    }

    @Override
    public void h(MotionEvent me, float scaleFactorX, float scaleFactorY) {

    }

    @Override
    public void f(MotionEvent me, c2.b_2.a_2 lastGesture) {

    }

    @Override
    public void g(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void j(MotionEvent me, c2.b_2.a_2 lastGesture) {

    }

    @Override
    public void m(MotionEvent me) {

    }

    @Override
    public void n(MotionEvent me) {

    }
}

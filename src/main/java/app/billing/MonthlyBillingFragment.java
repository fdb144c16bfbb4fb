/*
 * Shows monthly energy use for one reference number as a bar chart and a list. onCreateView parses
 * a JSON reply of meter readings and multiplies each reading's peak and off-peak registers by its
 * ct and pt factors. Each pair of neighbouring readings then becomes one month's consumption.
 * These differences feed three grouped bar series, a limit line at the average total, and one list
 * row per month. Tapping a bar fills the selected-values panel from the same arrays. The reply and
 * the reference number travel in the fragment arguments, which onCreateView reads first.
 */
package app.billing;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pitc.com.mepco.consumerfacilitationapp.R;

public class MonthlyBillingFragment extends Fragment implements OnChartValueSelectedListener, OnChartGestureListener{

    View rootView;
    BarChart barChart;
    /**
     * One label per bar, so it holds one entry fewer than there are readings.
     */
    String [] monthLabels;
    /**
     * One slot per reading, each already multiplied by that reading's ct and pt. A bar or row is
     * the value at i minus the value at i+1.
     */
    float[] peakEnergy,offPeakEnergy,totalEnergy;
    private TextView refNoView,avgConsumptionView;
    private ListView listView;
    UnitConsumedAdapter adapter;
    ConsumptionRow lastItem;
    TextView selectedValueView, selectedDateView,datesLabel;
    /**
     * One slot per reading, but only the first length-1 slots are filled. The last slot stays null
     * because the last reading only serves as the base for the bar before it.
     */
    String [] meterDates;
    /**
     * Running sums of the per-month differences; sumTotal divided by the bar count gives the
     * average line.
     */
    Float sumPeak=0.0f,sumTotal=0.0f;
    LinearLayout selectedValuesLayout;
    /**
     * With three series, a bar width of 0.25 and no bar space, each group is 3*(0.25+0)+0.24 =
     * 0.99 x units wide, so each month's group fills almost one label slot.
     */
    float groupSpace = 0.24f;
    float barSpace=0.0f;
    float barWidth = 0.25f;
    String json,refNo;

    // The system recreates the fragment with this constructor after a rotation or process death;
    // the readings and the reference number come back from its arguments.
    public MonthlyBillingFragment() {
    }

    /**
     * Stores the JSON reply and the reference number in the argument bundle, under the same keys
     * that onCreateView reads back.
     */
    public MonthlyBillingFragment(String jsonResult,String refNumber) {
        Bundle args=new Bundle();
        args.putString("json",jsonResult);
        args.putString("refNo",refNumber);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set by the two-argument constructor, either directly or restored by
        // the system when it recreates the fragment.
        json=getArguments().getString("json");
        refNo=getArguments().getString("refNo");
        rootView = inflater.inflate(R.layout.fragment_a_m_r___monthly_billing, container, false);

        avgConsumptionView=rootView.findViewById(R.id.tv_avgConsumption);
        refNoView=rootView.findViewById(R.id.tv_RefNo);
        refNoView.setText("Reference No. "+refNo);


        selectedValueView=rootView.findViewById(R.id.tv_SelectedValue);
        selectedDateView=rootView.findViewById(R.id.tv_SelectedDate);
        datesLabel=rootView.findViewById(R.id.dates_label);
        selectedValuesLayout=rootView.findViewById(R.id.linlayout_selectedValues);

        barChart= rootView.findViewById(R.id.chart_dailyRead);
        barChart.setDrawBarShadow(false);
        barChart.animateXY(1500,1500);
        barChart.getDescription().setEnabled(false);
        // Clears any leftover highlight so no bar starts out selected and the values panel stays
        // hidden until a tap.
        barChart.getOnTouchListener().setLastHighlighted(null);
        barChart.highlightValues(null);

        // This anonymous listener is the one the chart calls on a tap; it replaces any listener
        // set earlier.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selectedValuesLayout.setVisibility(View.VISIBLE);
                // The highlighted x is truncated to an int and used as reading index i. The panel
                // then shows reading i minus reading i+1 for each series, the same difference that
                // drew that bar. For example, x 1.245 gives i = 1, with peakEnergy[1] 900 and
                // peakEnergy[2] 820 showing Peak: 80.00.
                if ((int)Double.parseDouble(h.getX()+"")==0)
                {
                    selectedDateView.setText("Month: "+meterDates[0]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[0]-peakEnergy[1]))+" Off-Peak: "+String.format("%.2f", (offPeakEnergy[0]-offPeakEnergy[1]))+"  Total: "+String.format("%.2f",(totalEnergy[0]-totalEnergy[1])));
                }
                else  if ((int)Double.parseDouble(h.getX()+"")==1)
                {
                    selectedDateView.setText("Month: "+meterDates[1]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[1]-peakEnergy[2]))+" Off-Peak: "+String.format("%.2f", (offPeakEnergy[1]-offPeakEnergy[2]))+"  Total: "+String.format("%.2f",(totalEnergy[1]-totalEnergy[2])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==2)
                {
                    selectedDateView.setText("Month: "+meterDates[2]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[2]-peakEnergy[3]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[2]-offPeakEnergy[3]))+" Total: "+String.format("%.2f",(totalEnergy[2]-totalEnergy[3])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==3)
                {
                    selectedDateView.setText("Month: "+meterDates[3]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[3]-peakEnergy[4]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[3]-offPeakEnergy[4]))+" Total: "+String.format("%.2f",(totalEnergy[3]-totalEnergy[4])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==4)
                {
                    selectedDateView.setText("Month: "+meterDates[4]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[4]-peakEnergy[5]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[4]-offPeakEnergy[5]))+" Total: "+String.format("%.2f",(totalEnergy[4]-totalEnergy[5])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==5)
                {
                    selectedDateView.setText("Month: "+meterDates[5]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[5]-peakEnergy[6]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[5]-offPeakEnergy[6]))+" Total: "+String.format("%.2f",(totalEnergy[5]-totalEnergy[6])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==6)
                {
                    selectedDateView.setText("Month: "+meterDates[6]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[6]-peakEnergy[7]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[6]-offPeakEnergy[7]))+" Total: "+String.format("%.2f",(totalEnergy[6]-totalEnergy[7])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==7)
                {
                    selectedDateView.setText("Month: "+meterDates[7]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[7]-peakEnergy[8]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[7]-offPeakEnergy[8]))+" Total: "+String.format("%.2f",(totalEnergy[7]-totalEnergy[8])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==8)
                {
                    selectedDateView.setText("Month: "+meterDates[8]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[8]-peakEnergy[9]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[8]-offPeakEnergy[9]))+" Total: "+String.format("%.2f",(totalEnergy[8]-totalEnergy[9])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==9)
                {
                    selectedDateView.setText("Month: "+meterDates[9]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[9]-peakEnergy[10]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[9]-offPeakEnergy[10]))+" Total: "+String.format("%.2f",(totalEnergy[9]-totalEnergy[10])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==10)
                {
                    selectedDateView.setText("Month: "+meterDates[10]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[10]-peakEnergy[11]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[10]-offPeakEnergy[11]))+" Total: "+String.format("%.2f",(totalEnergy[10]-totalEnergy[11])));                }
                else  if ((int)Double.parseDouble(h.getX()+"")==11)
                {
                    selectedDateView.setText("Month: "+meterDates[11]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[11]-peakEnergy[12]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[11]-offPeakEnergy[12]))+" Total: "+String.format("%.2f",(totalEnergy[11]-totalEnergy[12])));                }
                else
                {
                    // Any index above 11 is handled here with the same arithmetic, so the number
                    // of months is not limited by the branches above.
                    int i=(int)Double.parseDouble(h.getX()+"");
                    selectedDateView.setText("Month: "+meterDates[i]);
                    selectedValueView.setText("Peak: "+String.format("%.2f",(peakEnergy[i]-peakEnergy[i+1]))+" Off-Peak:"+String.format("%.2f",(offPeakEnergy[i]-offPeakEnergy[i+1]))+" Total: "+String.format("%.2f",(totalEnergy[i]-totalEnergy[i+1])));
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChart.setHighlightFullBarEnabled(true);

        barChart.setDrawGridBackground(true);


        try {

            // Expects an object with a "data" array. Each element needs meter_date,
            // active_energy_t1, active_energy_t2, ct and pt, all read as strings.
            JSONObject obj=new JSONObject(json);
            JSONArray meterReadingsArray=obj.getJSONArray("data");
            // Math.max keeps the label array at size 0 rather than negative when the data array is
            // empty.
            monthLabels=new String[Math.max(meterReadingsArray.length()-1,0)];
            peakEnergy=new float[meterReadingsArray.length()];
            offPeakEnergy=new float[meterReadingsArray.length()];
            totalEnergy=new float[meterReadingsArray.length()];
            meterDates=new String[meterReadingsArray.length()];
            for (int i=0;i<meterReadingsArray.length();i++) {
                // Only readings that start a bar get a date and label; the final reading
                // contributes energy values only.
                if(i<meterReadingsArray.length()-1)
                {
                    meterDates[i]=meterReadingsArray.getJSONObject(i).getString("meter_date").trim();
                    // The label is the first six characters of the date. A shorter date throws
                    // StringIndexOutOfBoundsException, which the JSONException catch below does
                    // not handle.
                    monthLabels[i] = meterReadingsArray.getJSONObject(i).getString("meter_date").substring(0,6);
                }
                // For example, active_energy_t1 "1200" with ct "2" and pt "1" gives 2400.
                // Non-numeric text makes parseFloat throw NumberFormatException, which is also not
                // caught below.
                peakEnergy[i]=Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("active_energy_t1"))*
                        Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("ct"))*
                        Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("pt"));
                offPeakEnergy[i]=Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("active_energy_t2"))*
                        Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("ct"))*
                        Float.parseFloat(meterReadingsArray.getJSONObject(i).getString("pt"));

                // The total is derived from the two scaled registers, not read from the reply, so
                // each total bar equals its peak bar plus its off-peak bar.
                totalEnergy[i]=peakEnergy[i]+offPeakEnergy[i];
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without the data array or one of its fields shows no readings.
            monthLabels=meterDates=new String[0];
            peakEnergy=offPeakEnergy=totalEnergy=new float[0];
        }

        XAxis xAxis=barChart.getXAxis();
        // Centered labels sit in the middle of each grouped bar set instead of at the group's
        // starting x.
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps labels at whole indices, so IndexAxisValueFormatter maps each
        // one straight to monthLabels.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(12f);
        xAxis.setAxisLineColor(Color.WHITE);


        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthLabels));
        xAxis.setYOffset(0f);
        xAxis.setLabelCount(monthLabels.length-1);

        YAxis axisLeft=barChart.getAxisLeft();
        axisLeft.setTextColor(Color.BLACK);
        axisLeft.setTextSize(12f);
        axisLeft.setAxisLineColor(Color.WHITE);
        axisLeft.setDrawGridLines(true);
        // Forces exactly six evenly spaced labels on the left axis, whatever the data range.
        axisLeft.setLabelCount(6,true);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        YAxis axisRight=barChart.getAxisRight();
        axisRight.setEnabled(false);
        barChart.setFitBars(true);

        ArrayList<BarEntry> _peakEnergy=new ArrayList<>();
        ArrayList<BarEntry> _offPeakEnergy=new ArrayList<>();
        ArrayList<BarEntry> _totalEnergy=new ArrayList<>();
        // k starts at 1 and rises once per bar, so k-1 is the bar count. For example, four
        // readings give three bars and end with k = 4.
        int k=1;
        sumPeak=0.0f;
        sumTotal=0.0f;

        // Each bar is the difference between a reading and the next one
        for (int i=0;i<peakEnergy.length-1;i++) {
            _peakEnergy.add(new BarEntry(i,(peakEnergy[i]-peakEnergy[i+1]) ));
            _offPeakEnergy.add(new BarEntry(i, (offPeakEnergy[i]-offPeakEnergy[i+1])));
            _totalEnergy.add(new BarEntry(i, (totalEnergy[i]-totalEnergy[i+1])));
            sumPeak=sumPeak+(peakEnergy[i]-peakEnergy[i+1]);
            sumTotal=sumTotal+(totalEnergy[i]-totalEnergy[i+1]);
            k++;

        }

        Log.w("Zarenz value",k+"");

        // k-1 is the number of bars; with none the average is 0
        LimitLine ll1 = new LimitLine(sumTotal / Math.max(k-1,1), null);
        ll1.setLineWidth(2f);
        ll1.setTextSize(14f);

        // Uses the same expression as the limit line so the printed average matches the line's
        // height.
        avgConsumptionView.setText("Average Monthly Consumption (kWh):"+String.format("%.2f",sumTotal/Math.max(k-1,1)));
        ll1.setLineColor(Color.parseColor("#2962FF"));

        barChart.getAxisLeft().addLimitLine(ll1);


        BarDataSet _peakEnergyDataSet=new BarDataSet(_peakEnergy,"Peak (kWh)");
        _peakEnergyDataSet.setValueFormatter(new LargeValueFormatter());
        _peakEnergyDataSet.setColor(Color.parseColor("#E2FDBF03"));

        BarDataSet _offPeakEnergyDataSet=new BarDataSet(_offPeakEnergy,"Off-Peak (kWh)");
        _offPeakEnergyDataSet.setValueFormatter(new LargeValueFormatter());
        _offPeakEnergyDataSet.setColor(Color.parseColor("#01CCC4"));

        BarDataSet _totalEnergyDataSet=new BarDataSet(_totalEnergy,"Total (kWh)");
        _totalEnergyDataSet.setValueFormatter(new LargeValueFormatter());
        _totalEnergyDataSet.setColor(Color.parseColor("#E30202"));

        _peakEnergyDataSet.setDrawValues(false);
        _offPeakEnergyDataSet.setDrawValues(false);
        _totalEnergyDataSet.setDrawValues(false);
        // The set order peak, off-peak, total decides the left-to-right order of the bars inside
        // each group.
        ArrayList _dataSet=new ArrayList();
        _dataSet.add(_peakEnergyDataSet);
        _dataSet.add(_offPeakEnergyDataSet);
        _dataSet.add(_totalEnergyDataSet);
        BarData barData=new BarData(_dataSet);
        // setBarWidth must match the 0.25 used in the group-width arithmetic, or groupBars would
        // space the groups differently.
        barData.setBarWidth(barWidth);

        // With n labels the axis ends just short of n, after the last group of width 0.99 that
        // starts near n-1.
        xAxis.setAxisMaximum(monthLabels.length-0.1f);
        barChart.setData(barData);
        // A zero floor hides any negative difference below the axis.
        barChart.getAxisLeft().setAxisMinimum(0f);
        // At most six x units are on screen at once; older months are reached by scrolling.
        barChart.setVisibleXRangeMaximum(6);

        // groupBars moves each entry's x from its index to a position inside its group. Starting
        // at 0, the first group's bars land at 0.245, 0.495 and 0.745, and the next group starts
        // at 0.99.
        barChart.groupBars(0,groupSpace,barSpace);
        barChart.invalidate();



        listView = (ListView) rootView.findViewById(R.id.consumption_listView);
        Context context = rootView.getContext();
        // Rows go into UnitConsumedAdapter one by one; with setNotifyOnChange(true), each add
        // refreshes the attached ListView.
        adapter = new UnitConsumedAdapter(context, R.layout.amr_unitcomsumed_listviewlayout);
        adapter.setNotifyOnChange(true);
        listView.setAdapter(adapter);
        // Stops at length-1 so it never reads the null final date. An empty reply adds no rows.
        for (int i=0;i<meterDates.length-1;i++) {
            String meterDate=meterDates[i];
            String peakText=String.format("%.2f",(peakEnergy[i]-peakEnergy[i+1]));
            String offPeakText=String.format("%.2f",(offPeakEnergy[i]-offPeakEnergy[i+1]));
            String totalText=String.format("%.2f",(totalEnergy[i]-totalEnergy[i+1]));

            // Each row repeats the chart's per-month differences, formatted to two decimals;
            // lastItem ends up holding the row for the oldest bar.
            lastItem = new ConsumptionRow(meterDate, peakText, offPeakText, totalText);
            adapter.add(lastItem);
        }

        return  rootView;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Formats the entry's x through the x-axis formatter and its y through the left-axis
        // formatter, then joins them as "label : value".
        selectedValueView.setText(barChart.getXAxis().getValueFormatter().getFormattedValue(e.getX(),barChart.getXAxis())+" : "+barChart.getAxisLeft().getValueFormatter().getFormattedValue(e.getY(),barChart.getAxisLeft()));

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * These gesture callbacks satisfy OnChartGestureListener and do nothing.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float valueX, float valueY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float valueX, float valueY) {

    }
}

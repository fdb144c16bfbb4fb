/*
 * Fetches a consumer's load-shedding data for a reference number and opens
 * LoadSheddingInfoActivity to show it. Off the UI thread, doInBackground looks up the consumer's
 * feeder code, then fetches the feeder's galaxy data, its planned schedule and the disco's hour
 * intervals, and joins the three answers with "|"; a failure at any stage yields null instead. On
 * the UI thread, onPostExecute splits that string and works out today's and the previous day's
 * history keys. It then builds the hourly planned, actual, maintenance and interval values, sends
 * them as intent extras and finishes the calling activity. onPreExecute shows the blocking
 * progress dialog that the branches of onPostExecute dismiss, and every service URL is Base64 text
 * returned by native methods from the library loaded in the static block.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.HttpTextFetcher;

/**
 * Takes the string params (flag, reference number), publishes no progress and returns the joined
 * answer text. Consumer details and counters live in instance fields that are filled during one
 * run. An AsyncTask instance executes only once, so the counters that start at zero and are only
 * ever added to begin fresh for each lookup.
 */
public class BackGroundTask extends AsyncTask<String, Void, String> {
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    Context context;
    Activity activity;
    /**
     * referenceNo is taken from params[1] and passed on as User_ReferenceNo; grid and feeder are
     * set in onPostExecute from the galaxy data, with feeder ending up as "code-name".
     */
    String referenceNo, grid, feeder;
    /**
     * Read from the consumer record's FEEDERCD field and appended to both the galaxy URL and the
     * planned-schedule URL.
     */
    private String feederCode;
    /**
     * discoCode is two characters of the reference number followed by "000"; the name and address
     * come from the consumer record and are sent as User_Name and User_Address.
     */
    private String discoCode, consumerName, consumerAddress;
    /**
     * Holds 24 hour labels, taken from the interval answer when the disco is found and filled with
     * fixed 12-hour labels otherwise.
     */
    String intervals[];
    /**
     * Sent unchanged as the ACTIVITY_FLAG extra.
     */
    private String activityFlag = "REF_BY";
    /**
     * "0" is a sentinel meaning maintenance_data had fewer than five keys; in that case
     * NEXT_DAY_DATE falls back to getTomorrowDate instead of being derived from the key.
     */
    private String maintenanceDateKey = "0";
    /**
     * liveActualMinutes sums today's hourly history values; pmActualMinutes is only read, so it
     * stays 0 and the reported actual time is the live sum alone.
     */
    double liveActualMinutes = 0, pmActualMinutes = 0;
    int actualHours = 0;
    /**
     * Counts of planned hours marked "OFF" in the AM and PM halves of today's schedule;
     * totalPlannedCount is their sum.
     */
    double amPlannedOffCount = 0, pmPlannedOffCount = 0;
    int totalPlannedCount = 0, unusedCounter = 0;
    /**
     * Decoded once, at construction. Instance initializers run only after class initialization, so
     * the native library from the static block is already loaded when this native call is made.
     */
    String consumerInfoUrl = new String(Base64.decode(getCONSUMER_INFO_API_LINK(), Base64.DEFAULT));

    static {
        // The native getters below resolve only after this library is loaded. The static block
        // runs when the class is first initialized, which is before any constructor or field
        // initializer.
        System.loadLibrary("keys");
    }

    /**
     * The context must be an Activity: the cast below throws ClassCastException otherwise. The
     * activity is needed for the alert builder and for finish() after the result screen starts.
     */
    public BackGroundTask(Context context) {
        this.context = context;
        activity = (Activity) context;
    }


    /**
     * Returns the day after the device's current date as dd-MM-yyyy. Calendar.add carries into the
     * month and year, so the last day of a month yields the first day of the next. It is used for
     * NEXT_DAY_DATE only when no fifth maintenance key was found.
     */
    public static String getTomorrowDate() {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // MM is month and yyyy is the year, the same dd-MM-yyyy layout used for DATE_LIVE and
        // DATE01.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(cal.getTime());
    }


    /**
     * Runs on a worker thread. Only the flag "LOAD_SHEDDING_DATA" does any work; any other flag
     * returns null, which onPostExecute shows as "Data Not Found". On success the result is
     * "galaxy|planned|intervals", and a null answer from the planned or interval fetch is joined
     * as the text "null".
     */
    @Override
    protected String doInBackground(String... params) {
        String api_flag = params[0];
        referenceNo = params[1];
        String galaxy_json_str = null;
        String planned_json_str = null;
        String Result = null;

        if (api_flag.equals("LOAD_SHEDDING_DATA")) {
            try {
                //read data from API Server
                HttpTextFetcher httpTextFetcher = new HttpTextFetcher();
                // The reference number is appended directly to the decoded consumer-info URL.
                String json_str = httpTextFetcher.fetch(consumerInfoUrl + referenceNo);
                if (json_str == null) {
                    // The fetch answers null only when the request failed. A first part of "null"
                    // is no JSON array, so onPostExecute shows the connection-failed toast.
                    return "null";
                }
                try {
                    // Expects an object whose "Table" array holds the consumer row first. A
                    // missing key, an empty array or non-JSON text throws, is caught below, and
                    // turns the whole run into null.
                    JSONObject jObject = new JSONObject(json_str);
                    JSONArray json_array = jObject.getJSONArray("Table");
                    JSONObject consumer = json_array.getJSONObject(0);
                    feederCode = consumer.getString("FEEDERCD");
                    consumerName = consumer.getString("NAME");
                    consumerAddress = consumer.getString("ADDR1");
                    Log.w("OrlanFeederCode", "" + feederCode);


                    // Characters at index 2 and 3 of the reference number give the disco code: if
                    // they are "15", discoCode becomes "15000". A reference shorter than four
                    // characters throws, and that is caught and returns null.
                    String disco = referenceNo.substring(2, 4);
                    disco = disco.trim();
                    discoCode = disco + "000";



                    try {
                        String apiGalaxyLink = new String(Base64.decode(getGALAXY_API_LINK(), Base64.DEFAULT));

                        // Feeder code and disco code go into the galaxy query, with the disco
                        // passed under the array-style name "disco_code[]".
                        String apiUrl = apiGalaxyLink + feederCode + "&disco_code[]=" + discoCode;
                        galaxy_json_str = httpTextFetcher.fetch(apiUrl);
                        Log.w("OrlanGalaxyData", galaxy_json_str);

                        // The galaxy answer is always the first "|"-separated part; onPostExecute
                        // reads the parts by position.
                        Result = galaxy_json_str;
                        try {
                            String apolloBaseUrl = new String(Base64.decode(getPlannedSchedule(), Base64.DEFAULT));
                            // The planned-schedule query takes the same feeder and disco codes,
                            // but uses the plain parameter name disco_code.
                            String link = apolloBaseUrl + feederCode + "&disco_code=" + discoCode;
                            planned_json_str = new HttpTextFetcher().fetch(link);
                            Log.w("link", link);
                            Log.w("ApolloPlanedSchedule", planned_json_str + "");
                            // A null planned answer is concatenated as "null"; onPostExecute
                            // checks for that text.
                            Result += "|" + planned_json_str;

                            String intervalBaseUrl = new String(Base64.decode(getFeedersIntervals(), Base64.DEFAULT));
                            // The interval lookup is keyed by disco code only, so all feeders of
                            // one disco share the same hour labels.
                            String midFeedersIntervals = intervalBaseUrl + discoCode;
                            String intervals_jsoArrayStr = new HttpTextFetcher().fetch(midFeedersIntervals);
                            Log.w("OrlanJsonInterval", intervals_jsoArrayStr);
                            Result += "|" + intervals_jsoArrayStr;
                        } catch (Exception exp) {
                            Log.w("OrlanPlannedError", exp.getMessage());
                            // A failure in the planned or interval stage discards the galaxy
                            // answer already fetched and returns null, so the UI shows the generic
                            // not-found message.
                            return null;
                        }
                    } catch (Exception exp) {
                        return null;
                    }

                } catch (Exception exp) {

                    return null;

                }
            } catch (Exception exp) {

            }

        }
        // Reached with the joined string on success, with null for other flags, and with null when
        // the outer catch swallows a failure of the first fetch, because Result is assigned only
        // after the galaxy fetch.
        return Result;
    }



    /**
     * Runs on the UI thread with doInBackground's return value. Null leads to the not-found toast;
     * otherwise the string is split by position into its galaxy, planned and interval parts.
     */
    @Override
    protected void onPostExecute(String result) {

        if (result != null) {
            // Expected layout: RESULT[0] is galaxy data, RESULT[1] the planned schedule, RESULT[2]
            // the feeder intervals. The limit -1 keeps an empty last part, such as an empty
            // intervals answer, which then fails to parse like any other bad part.
            String[] RESULT = result.split("\\|", -1);
            // RESULT = Galaxy+planned+Intervals
            if (RESULT[0] != null) {
                // A galaxy part of exactly "0" is treated as no data for this feeder.
                if (!RESULT[0].equals("0")) {
                    try {
                        // The galaxy answer must be a JSON array whose first element holds
                        // response.data[0], carrying grid, feeder_code, feeder, current_status,
                        // cdate, history_data, maintenance_sch and maintenance_data.
                        JSONArray jArray = new JSONArray(result);
                        JSONObject galaxyItem = jArray.getJSONObject(0);
                        JSONObject galaxyResponse = galaxyItem.getJSONObject("response");
                        JSONArray dataArray = galaxyResponse.getJSONArray("data");
                        JSONObject json_data = dataArray.getJSONObject(0);
                        grid = json_data.getString("grid");
                        feeder = json_data.getString("feeder_code");
                        String Feeder_Name = json_data.getString("feeder");
                        // feeder is rebuilt as "code-name", so the field no longer holds the bare
                        // code after this line.
                        feeder = feeder + "-" + Feeder_Name;
                        String Current_Status = json_data.getString("current_status");
                        // cdate is read by position as yyyy-MM-dd followed by the hour at
                        // characters 11 and 12: year 0..4, month 5..7, day 8..10. A shorter string
                        // throws StringIndexOutOfBoundsException, which the JSONException catch
                        // below does not handle.
                        String Date = json_data.getString("cdate");
                        String Current_Hour = Date.substring(11, 13);
                        Log.w("OrlanCurrent_Hour", "" + Current_Hour);
                        String Current_Day_Key = Date.substring(8, 10);
                        Current_Day_Key = Current_Day_Key.trim();

                        // The previous day is worked out by hand. Day 01 steps back to the last
                        // day of the previous month, with January rolling back to December 31 of
                        // the previous year; any other day subtracts one within the same month and
                        // year.
                        int Last_Day_Key = 0;
                        String Last_Year_Key = Date.substring(0, 4);
                        String Last_Month_Key = "";

                        // Each month branch fires only on day "01" and sets the previous month's
                        // number and length; month keys keep their leading zero because they are
                        // literal strings.
                        if (Date.substring(5, 7).equals("01") && Current_Day_Key.equals("01")) {
                            Last_Year_Key = "" + (Integer.parseInt(Last_Year_Key) - 1);
                            Last_Month_Key = "12";
                            Last_Day_Key = 31;


                        } else if (Date.substring(5, 7).equals("02") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "01";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("03") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "02";
                            // The leap test uses only year % 4: a March 1 in a year divisible by 4
                            // gives February 29, and any other year gives February 28.
                            int remainder = Integer.parseInt(Date.substring(0, 4)) % 4;

                            if (remainder == 0) {
                                Last_Day_Key = 29;
                            } else {
                                Last_Day_Key = 28;
                            }

                        } else if (Date.substring(5, 7).equals("04") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "03";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("05") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "04";
                            Last_Day_Key = 30;

                        } else if (Date.substring(5, 7).equals("06") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "05";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("07") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "06";
                            Last_Day_Key = 30;

                        } else if (Date.substring(5, 7).equals("08") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "07";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("09") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "08";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("10") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "09";
                            Last_Day_Key = 30;

                        } else if (Date.substring(5, 7).equals("11") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "10";
                            Last_Day_Key = 31;

                        } else if (Date.substring(5, 7).equals("12") && Current_Day_Key.equals("01")) {
                            Last_Month_Key = "11";
                            Last_Day_Key = 30;

                        } else {
                            // Day 15 of month 05 gives previous day 14 of month 05 in the same
                            // year.
                            Last_Day_Key = (Integer.parseInt(Current_Day_Key));
                            Last_Day_Key = Last_Day_Key - 1;
                            Last_Month_Key = Date.substring(5, 7);

                        }


                        String Last_Day_Str;
                        // Days 1 to 9 get a leading zero so that the key matches the eight-digit
                        // dt_ form: 9 becomes "09", while 14 stays "14".
                        if (Last_Day_Key == 1 || Last_Day_Key == 2 || Last_Day_Key == 3 || Last_Day_Key == 4 || Last_Day_Key == 5 || Last_Day_Key == 6 || Last_Day_Key == 7 || Last_Day_Key == 8 || Last_Day_Key == 9) {
                            Last_Day_Str = "0" + Last_Day_Key;
                        } else {
                            Last_Day_Str = Last_Day_Key + "";
                        }

                        Log.w("OrlanLast_Day", "" + Last_Day_Key);
                        // Both keys are "dt_" followed by year, month and day. Current day 15 of
                        // month 05 gives dt_<year>0515, and the previous day gives dt_<year>0514.
                        String date = "dt_" + Date.substring(0, 4) + Date.substring(5, 7) + Current_Day_Key;
                        String previous_day_key = "dt_" + Last_Year_Key + Last_Month_Key + Last_Day_Str;
                        Log.w("OrlanGrid", grid);
                        Log.w("OrlanFeeder", feeder);
                        Log.w("OrlanCurrent_status", Current_Status);
                        JSONObject historyData = json_data.getJSONObject("history_data");
                        // Both days must be present in history_data, or getJSONArray throws and
                        // the connection-failed toast is shown.
                        JSONArray todayHistory = historyData.getJSONArray(date);
                        JSONArray yesterdayHistory = historyData.getJSONArray(previous_day_key);
                        // maintenance_sch holds today's 24 hourly entries; "0" means no
                        // maintenance in that hour, and anything else forces that planned hour to
                        // "OFF" below.
                        JSONArray maintenanceSchedule = json_data.getJSONArray("maintenance_sch");
                        Log.w("OrlanJ5", "" + maintenanceSchedule);

                        JSONObject maintenanceData = json_data.getJSONObject("maintenance_data");

                        // the third key holds the previous day's maintenance, the fifth the next day's.
                        // A day whose key is missing keeps 24 hours of "0", no maintenance.

                        Iterator<String> maintenanceKeys = maintenanceData.keys();
                        int counter = 0;
                        // Each default holds 24 copies of "0" so that the index reads 0..23 below
                        // still succeed when the matching key is absent.
                        JSONArray Previous = new JSONArray(Collections.nCopies(24, "0"));
                        JSONArray Next = new JSONArray(Collections.nCopies(24, "0"));

                        while (maintenanceKeys.hasNext()) {
                            String additionalKey = maintenanceKeys.next();
                            if (counter == 2) {
                                Previous = maintenanceData.getJSONArray(additionalKey);
                            } else if (counter == 4) {
                                // The key name itself is kept because NEXT_DAY_DATE is built from
                                // its date digits.
                                maintenanceDateKey = additionalKey;
                                Next = maintenanceData.getJSONArray(additionalKey);
                            }
                            counter++;
                        }

                        Log.w("OrlanNext", "" + Next);
                        Log.w("OrlanYestMaintenance", "" + Previous);


                        String liveActual[] = new String[24];
                        //--fetch today's live ACTUAL--------
                        for (int i = 0; i < 24; i++) {
                            // todayHistory must have at least 24 entries, or getString throws
                            // JSONException.
                            liveActual[i] = todayHistory.getString(i);
                        }
                        for (int i = 0; i < 24; i++) {
                            String value = liveActual[i].trim();
                            // Entries "0" and "-" add nothing, and every other entry is parsed as
                            // minutes: "30", "15", "-", "0" sum to 45. A value that is not numeric
                            // throws NumberFormatException, which is not a JSONException.
                            if (!value.equals("0") && !value.equals("-")) {
                                liveActualMinutes = liveActualMinutes + Double.parseDouble(liveActual[i]);
                            }
                        }

                        //---fetch previous day Actual
                        String plannedAndActual[] = new String[48];
                        // plannedAndActual packs four 12-hour blocks into 48 slots: 0..11 today's
                        // AM planned, 12..23 the previous day's actual for hours 0..11, 24..35
                        // today's PM planned, and 36..47 the previous day's actual for hours
                        // 12..23.
                        plannedAndActual[12] = yesterdayHistory.getString(0);
                        plannedAndActual[13] = yesterdayHistory.getString(1);
                        plannedAndActual[14] = yesterdayHistory.getString(2);
                        plannedAndActual[15] = yesterdayHistory.getString(3);
                        plannedAndActual[16] = yesterdayHistory.getString(4);
                        plannedAndActual[17] = yesterdayHistory.getString(5);
                        plannedAndActual[18] = yesterdayHistory.getString(6);
                        plannedAndActual[19] = yesterdayHistory.getString(7);
                        plannedAndActual[20] = yesterdayHistory.getString(8);
                        plannedAndActual[21] = yesterdayHistory.getString(9);
                        plannedAndActual[22] = yesterdayHistory.getString(10);
                        plannedAndActual[23] = yesterdayHistory.getString(11);

                        Log.w("OrlanTimeAMActual", "" + liveActualMinutes);
                        // The previous day's afternoon hours 12..23 fill slots 36..47, keeping
                        // them clear of the PM planned block at 24..35.
                        plannedAndActual[36] = yesterdayHistory.getString(12);
                        plannedAndActual[37] = yesterdayHistory.getString(13);
                        plannedAndActual[38] = yesterdayHistory.getString(14);
                        plannedAndActual[39] = yesterdayHistory.getString(15);
                        plannedAndActual[40] = yesterdayHistory.getString(16);
                        plannedAndActual[41] = yesterdayHistory.getString(17);
                        plannedAndActual[42] = yesterdayHistory.getString(18);
                        plannedAndActual[43] = yesterdayHistory.getString(19);
                        plannedAndActual[44] = yesterdayHistory.getString(20);
                        plannedAndActual[45] = yesterdayHistory.getString(21);
                        plannedAndActual[46] = yesterdayHistory.getString(22);
                        plannedAndActual[47] = yesterdayHistory.getString(23);


                        // liveDate is today as dd-MM-yyyy and previousDate is the previous day computed
                        // above, e.g. 15-05-2024 and 14-05-2024.
                        String liveDate = Current_Day_Key + "-" + Date.substring(5, 7) + "-" + Date.substring(0, 4);
                        String previousDate = Last_Day_Str + "-" + Last_Month_Key + "-" + Last_Year_Key;

                        Log.w("OrlanName", consumerName);
                        Log.w("OrlanAddress", consumerAddress);


                        // The cast applies to time before the division, so both steps use integer
                        // arithmetic: 135.5 minutes becomes 135, which gives 2 hours and 15
                        // minutes.
                        double time = liveActualMinutes + pmActualMinutes;
                        actualHours = (int) time / 60;
                        int actualMinutes = (int) time % 60;
                        intervals = new String[24];
                        // The split never produces null elements, so this test always passes; the
                        // interval part must still parse as a JSON object, or JSONException leads
                        // to the connection-failed toast.
                        if (RESULT[2] != null) {
                            JSONObject intervalsInfo = new JSONObject(RESULT[2]);
                            // RESULT[2]= DATA of Interval
                            JSONArray ArrayJObject = intervalsInfo.getJSONArray("INTERVALS");
                            // The first element of INTERVALS carries the DISCO_FOUND flag, and
                            // only when it reads "TRUE" is the second element read for inv_1 to
                            // inv_24.
                            JSONObject Obj = ArrayJObject.getJSONObject(0);
                            String disco_found = Obj.getString("DISCO_FOUND").trim();

                            if (disco_found.equals("TRUE")) {
                                JSONObject interval = ArrayJObject.getJSONObject(1);
                                intervals[0] = interval.getString("inv_1");
                                intervals[1] = interval.getString("inv_2");
                                intervals[2] = interval.getString("inv_3");
                                intervals[3] = interval.getString("inv_4");
                                intervals[4] = interval.getString("inv_5");
                                intervals[5] = interval.getString("inv_6");
                                intervals[6] = interval.getString("inv_7");
                                intervals[7] = interval.getString("inv_8");
                                intervals[8] = interval.getString("inv_9");
                                intervals[9] = interval.getString("inv_10");
                                intervals[10] = interval.getString("inv_11");
                                intervals[11] = interval.getString("inv_12");
                                intervals[12] = interval.getString("inv_13");
                                intervals[13] = interval.getString("inv_14");
                                intervals[14] = interval.getString("inv_15");
                                intervals[15] = interval.getString("inv_16");
                                intervals[16] = interval.getString("inv_17");
                                intervals[17] = interval.getString("inv_18");
                                intervals[18] = interval.getString("inv_19");
                                intervals[19] = interval.getString("inv_20");
                                intervals[20] = interval.getString("inv_21");
                                intervals[21] = interval.getString("inv_22");
                                intervals[22] = interval.getString("inv_23");
                                intervals[23] = interval.getString("inv_24");
                                Log.w("OrlanIntervals", "" + interval);
                            } else {
                                // The fallback labels are twelve-hour clock times, with the same
                                // 12:00 to 11:00 run repeated for the AM and PM halves.
                                intervals[0] = "12:00";
                                intervals[1] = "01:00";
                                intervals[2] = "02:00";
                                intervals[3] = "03:00";
                                intervals[4] = "04:00";
                                intervals[5] = "05:00";
                                intervals[6] = "06:00";
                                intervals[7] = "07:00";
                                intervals[8] = "08:00";
                                intervals[9] = "09:00";
                                intervals[10] = "10:00";
                                intervals[11] = "11:00";
                                intervals[12] = "12:00";
                                intervals[13] = "01:00";
                                intervals[14] = "02:00";
                                intervals[15] = "03:00";
                                intervals[16] = "04:00";
                                intervals[17] = "05:00";
                                intervals[18] = "06:00";
                                intervals[19] = "07:00";
                                intervals[20] = "08:00";
                                intervals[21] = "09:00";
                                intervals[22] = "10:00";
                                intervals[23] = "11:00";
                            }
                        }
                        //planned-------------
                        if (RESULT[1] != null && !RESULT[1].trim().equals("null")) {
                            Log.w("ApolloPlannedSchedule", RESULT[1]);
                            JSONObject planned = new JSONObject(RESULT[1]);
                            JSONArray plannedArray = planned.getJSONArray("server_response");
                            JSONObject plannedRow = plannedArray.getJSONObject(0);
                            String status = plannedRow.getString("Status");
                            // Any Status other than exactly "FALSE" counts as found, and that
                            // includes a missing or differently cased value.
                            if (!status.equals("FALSE")) {
                                // For each hour, a nonzero maintenance entry makes the planned
                                // slot "OFF"; otherwise the slot takes the server's planned value.
                                // AM hours go to slots 0..11 and PM hours to i+12, which is
                                // 24..35.
                                for (int i = 0; i < 24; i++) {
                                    if (i < 12) {
                                        if (maintenanceSchedule.getString(i).equals("0")) {
                                            plannedAndActual[i] = "ON";
                                        } else {
                                            plannedAndActual[i] = "OFF";
                                        }
                                        if (!plannedAndActual[i].equals("OFF")) {
                                            // AM keys are zero-padded to two digits: i=3 reads
                                            // AM_PLANNED04, and i=10 reads AM_PLANNED11.
                                            if (i < 9) {
                                                int x = i + 1;
                                                plannedAndActual[i] = plannedRow.getString("AM_PLANNED0" + x);
                                            } else {
                                                plannedAndActual[i] = plannedRow.getString("AM_PLANNED" + (i + 1));
                                            }
                                        }
                                    } else {
                                        plannedAndActual[i + 12] = maintenanceSchedule.getString(i);
                                        if (maintenanceSchedule.getString(i).equals("0")) {
                                            plannedAndActual[i + 12] = "ON";
                                        } else {
                                            plannedAndActual[i + 12] = "OFF";
                                        }
                                        if (!plannedAndActual[i + 12].equals("OFF")) {
                                            // PM keys continue the 24-hour numbering: i=12 fills
                                            // slot 24 from PM_PLANNED13, and i=23 fills slot 35
                                            // from PM_PLANNED24.
                                            plannedAndActual[i + 12] = plannedRow.getString("PM_PLANNED" + (i + 1));
                                        }
                                    }
                                }


                                String yesterdayPlanned[] = new String[24];
                                // The previous day's planned values come from the same planned row
                                // as today's, with AM_PLANNED01..12 and PM_PLANNED13..24 read in
                                // hour order.
                                yesterdayPlanned[0] = plannedRow.getString("AM_PLANNED01");
                                yesterdayPlanned[1] = plannedRow.getString("AM_PLANNED02");
                                yesterdayPlanned[2] = plannedRow.getString("AM_PLANNED03");
                                yesterdayPlanned[3] = plannedRow.getString("AM_PLANNED04");
                                yesterdayPlanned[4] = plannedRow.getString("AM_PLANNED05");
                                yesterdayPlanned[5] = plannedRow.getString("AM_PLANNED06");
                                yesterdayPlanned[6] = plannedRow.getString("AM_PLANNED07");
                                yesterdayPlanned[7] = plannedRow.getString("AM_PLANNED08");
                                yesterdayPlanned[8] = plannedRow.getString("AM_PLANNED09");
                                yesterdayPlanned[9] = plannedRow.getString("AM_PLANNED10");
                                yesterdayPlanned[10] = plannedRow.getString("AM_PLANNED11");
                                yesterdayPlanned[11] = plannedRow.getString("AM_PLANNED12");
                                yesterdayPlanned[12] = plannedRow.getString("PM_PLANNED13");
                                yesterdayPlanned[13] = plannedRow.getString("PM_PLANNED14");
                                yesterdayPlanned[14] = plannedRow.getString("PM_PLANNED15");
                                yesterdayPlanned[15] = plannedRow.getString("PM_PLANNED16");
                                yesterdayPlanned[16] = plannedRow.getString("PM_PLANNED17");
                                yesterdayPlanned[17] = plannedRow.getString("PM_PLANNED18");
                                yesterdayPlanned[18] = plannedRow.getString("PM_PLANNED19");
                                yesterdayPlanned[19] = plannedRow.getString("PM_PLANNED20");
                                yesterdayPlanned[20] = plannedRow.getString("PM_PLANNED21");
                                yesterdayPlanned[21] = plannedRow.getString("PM_PLANNED22");
                                yesterdayPlanned[22] = plannedRow.getString("PM_PLANNED23");
                                yesterdayPlanned[23] = plannedRow.getString("PM_PLANNED24");

                              // planned Next Tommorow

                                String[] TomorrowPlanned=new String[24];

                                // The raw planned schedule is copied here, before yesterday's
                                // maintenance marks hours "OFF" in yesterdayPlanned. Planned_Tomorrow
                                // therefore carries the unmodified values.
                                for (int i = 0; i <24 ; i++) {
                                    TomorrowPlanned[i]=yesterdayPlanned[i];
                                }

                                // Hours with nonzero previous-day maintenance become "OFF".
                                // Previous must have 24 entries, and the default of 24 "0" leaves
                                // every hour unchanged.
                                for (int i = 0; i < 24; i++) {
                                    if (!Previous.getString(i).equals("0")) {
                                        yesterdayPlanned[i] = "OFF";
                                    }
                                }

                                // Counts every "OFF" in today's AM slots, whether it was set by
                                // maintenance or sent by the server as a planned value. With 3 AM
                                // and 2 PM OFF hours, totalPlannedCount is 5 and the extra carries
                                // "5".
                                for (int i = 0; i < 12; i++) {
                                    String value = plannedAndActual[i].trim();
                                    if (value.equals("OFF")) {
                                        amPlannedOffCount++;
                                    }
                                }
                                for (int x = 24; x < 36; x++) {
                                    String value2 = plannedAndActual[x].trim();
                                    if (value2.equals("OFF")) {
                                        pmPlannedOffCount++;
                                    }
                                }

                                String FeederCategory = plannedRow.getString("Feeder_Category");
                                String PercentageLoss = plannedRow.getString("Percentage_Loss");
                                totalPlannedCount = (int) (amPlannedOffCount + pmPlannedOffCount);
                                // The dialog is dismissed before the result screen starts, so it
                                // does not outlive the activity that is finished below.
                                progressDialog.dismiss();
                                Intent intent = new Intent(context.getApplicationContext(), LoadSheddingInfoActivity.class);
                                // The sentinel "0" means no fifth maintenance key was found, so
                                // the device's tomorrow is used instead.
                                if (maintenanceDateKey.equals("0")) {
                                    intent.putExtra("NEXT_DAY_DATE", getTomorrowDate());
                                  }
                                else
                                {
                                    // substring(3) drops the three-character prefix, such as dt_,
                                    // and the remaining yyyyMMdd digits are rearranged to
                                    // dd-MM-yyyy. The key needs at least 11 characters, or
                                    // substring throws.
                                    String actualNextDate=maintenanceDateKey.substring(3, maintenanceDateKey.length()).substring(6, 8)+"-"+
                                            maintenanceDateKey.substring(3, maintenanceDateKey.length()).substring(4, 6)+"-"+
                                            maintenanceDateKey.substring(3, maintenanceDateKey.length()).substring(0, 4);
                                    intent.putExtra("NEXT_DAY_DATE", actualNextDate);
                                 }
                                // The extra name ends with a space, so the receiving screen must
                                // look it up with that exact spelling.
                                intent.putExtra("Total_Planned_Loadshedding_Time ", totalPlannedCount + "");
                                // Minutes are not zero-padded: 2 hours 5 minutes is sent as "2:5".
                                intent.putExtra("Total_Actual_Loadshedding_Time", actualHours + ":" + actualMinutes);

                                intent.putExtra("grid", grid);
                                intent.putExtra("feeder", feeder);
                                // Today's planned hours come from slots 0..11 for AM and 24..35
                                // for PM, with keys numbered 01..12 and 13..24.
                                intent.putExtra("AM_PLANNED01", plannedAndActual[0]);
                                intent.putExtra("AM_PLANNED02", plannedAndActual[1]);
                                intent.putExtra("AM_PLANNED03", plannedAndActual[2]);
                                intent.putExtra("AM_PLANNED04", plannedAndActual[3]);
                                intent.putExtra("AM_PLANNED05", plannedAndActual[4]);
                                intent.putExtra("AM_PLANNED06", plannedAndActual[5]);
                                intent.putExtra("AM_PLANNED07", plannedAndActual[6]);
                                intent.putExtra("AM_PLANNED08", plannedAndActual[7]);
                                intent.putExtra("AM_PLANNED09", plannedAndActual[8]);
                                intent.putExtra("AM_PLANNED10", plannedAndActual[9]);
                                intent.putExtra("AM_PLANNED11", plannedAndActual[10]);
                                intent.putExtra("AM_PLANNED12", plannedAndActual[11]);
                                intent.putExtra("PM_PLANNED13", plannedAndActual[24]);
                                intent.putExtra("PM_PLANNED14", plannedAndActual[25]);
                                intent.putExtra("PM_PLANNED15", plannedAndActual[26]);
                                intent.putExtra("PM_PLANNED16", plannedAndActual[27]);
                                intent.putExtra("PM_PLANNED17", plannedAndActual[28]);
                                intent.putExtra("PM_PLANNED18", plannedAndActual[29]);
                                intent.putExtra("PM_PLANNED19", plannedAndActual[30]);
                                intent.putExtra("PM_PLANNED20", plannedAndActual[31]);
                                intent.putExtra("PM_PLANNED21", plannedAndActual[32]);
                                intent.putExtra("PM_PLANNED22", plannedAndActual[33]);
                                intent.putExtra("PM_PLANNED23", plannedAndActual[34]);
                                intent.putExtra("PM_PLANNED24", plannedAndActual[35]);
                                // These are the previous day's planned values after the
                                // previous-day maintenance hours were set to "OFF".
                                intent.putExtra("YESTERDAY_PLANNED01", yesterdayPlanned[0]);
                                intent.putExtra("YESTERDAY_PLANNED02", yesterdayPlanned[1]);
                                intent.putExtra("YESTERDAY_PLANNED03", yesterdayPlanned[2]);
                                intent.putExtra("YESTERDAY_PLANNED04", yesterdayPlanned[3]);
                                intent.putExtra("YESTERDAY_PLANNED05", yesterdayPlanned[4]);
                                intent.putExtra("YESTERDAY_PLANNED06", yesterdayPlanned[5]);
                                intent.putExtra("YESTERDAY_PLANNED07", yesterdayPlanned[6]);
                                intent.putExtra("YESTERDAY_PLANNED08", yesterdayPlanned[7]);
                                intent.putExtra("YESTERDAY_PLANNED09", yesterdayPlanned[8]);
                                intent.putExtra("YESTERDAY_PLANNED10", yesterdayPlanned[9]);
                                intent.putExtra("YESTERDAY_PLANNED11", yesterdayPlanned[10]);
                                intent.putExtra("YESTERDAY_PLANNED12", yesterdayPlanned[11]);
                                intent.putExtra("YESTERDAY_PLANNED13", yesterdayPlanned[12]);
                                intent.putExtra("YESTERDAY_PLANNED14", yesterdayPlanned[13]);
                                intent.putExtra("YESTERDAY_PLANNED15", yesterdayPlanned[14]);
                                intent.putExtra("YESTERDAY_PLANNED16", yesterdayPlanned[15]);
                                intent.putExtra("YESTERDAY_PLANNED17", yesterdayPlanned[16]);
                                intent.putExtra("YESTERDAY_PLANNED18", yesterdayPlanned[17]);
                                intent.putExtra("YESTERDAY_PLANNED19", yesterdayPlanned[18]);
                                intent.putExtra("YESTERDAY_PLANNED20", yesterdayPlanned[19]);
                                intent.putExtra("YESTERDAY_PLANNED21", yesterdayPlanned[20]);
                                intent.putExtra("YESTERDAY_PLANNED22", yesterdayPlanned[21]);
                                intent.putExtra("YESTERDAY_PLANNED23", yesterdayPlanned[22]);
                                intent.putExtra("YESTERDAY_PLANNED24", yesterdayPlanned[23]);
                                // The previous day's actuals come from slots 12..23 and 36..47.
                                // Both AM and PM keys are numbered 01..12 here, unlike the live PM
                                // keys, which run 13..24.
                                intent.putExtra("AM_ACTUAL01", plannedAndActual[12]);
                                intent.putExtra("AM_ACTUAL02", plannedAndActual[13]);
                                intent.putExtra("AM_ACTUAL03", plannedAndActual[14]);
                                intent.putExtra("AM_ACTUAL04", plannedAndActual[15]);
                                intent.putExtra("AM_ACTUAL05", plannedAndActual[16]);
                                intent.putExtra("AM_ACTUAL06", plannedAndActual[17]);
                                intent.putExtra("AM_ACTUAL07", plannedAndActual[18]);
                                intent.putExtra("AM_ACTUAL08", plannedAndActual[19]);
                                intent.putExtra("AM_ACTUAL09", plannedAndActual[20]);
                                intent.putExtra("AM_ACTUAL10", plannedAndActual[21]);
                                intent.putExtra("AM_ACTUAL11", plannedAndActual[22]);
                                intent.putExtra("AM_ACTUAL12", plannedAndActual[23]);
                                intent.putExtra("PM_ACTUAL01", plannedAndActual[36]);
                                intent.putExtra("PM_ACTUAL02", plannedAndActual[37]);
                                intent.putExtra("PM_ACTUAL03", plannedAndActual[38]);
                                intent.putExtra("PM_ACTUAL04", plannedAndActual[39]);
                                intent.putExtra("PM_ACTUAL05", plannedAndActual[40]);
                                intent.putExtra("PM_ACTUAL06", plannedAndActual[41]);
                                intent.putExtra("PM_ACTUAL07", plannedAndActual[42]);
                                intent.putExtra("PM_ACTUAL08", plannedAndActual[43]);
                                intent.putExtra("PM_ACTUAL09", plannedAndActual[44]);
                                intent.putExtra("PM_ACTUAL10", plannedAndActual[45]);
                                intent.putExtra("PM_ACTUAL11", plannedAndActual[46]);
                                intent.putExtra("PM_ACTUAL12", plannedAndActual[47]);
                                // Today's raw hourly strings are passed unchanged, including "0"
                                // and "-" entries that the minute total skipped.
                                intent.putExtra("AM_ACTUAL01_LIVE", liveActual[0]);//LIVE DATA pass
                                intent.putExtra("AM_ACTUAL02_LIVE", liveActual[1]);
                                intent.putExtra("AM_ACTUAL03_LIVE", liveActual[2]);
                                intent.putExtra("AM_ACTUAL04_LIVE", liveActual[3]);
                                intent.putExtra("AM_ACTUAL05_LIVE", liveActual[4]);
                                intent.putExtra("AM_ACTUAL06_LIVE", liveActual[5]);
                                intent.putExtra("AM_ACTUAL07_LIVE", liveActual[6]);
                                intent.putExtra("AM_ACTUAL08_LIVE", liveActual[7]);
                                intent.putExtra("AM_ACTUAL09_LIVE", liveActual[8]);
                                intent.putExtra("AM_ACTUAL10_LIVE", liveActual[9]);
                                intent.putExtra("AM_ACTUAL11_LIVE", liveActual[10]);
                                intent.putExtra("AM_ACTUAL12_LIVE", liveActual[11]);
                                intent.putExtra("PM_ACTUAL13_LIVE", liveActual[12]);
                                intent.putExtra("PM_ACTUAL14_LIVE", liveActual[13]);
                                intent.putExtra("PM_ACTUAL15_LIVE", liveActual[14]);
                                intent.putExtra("PM_ACTUAL16_LIVE", liveActual[15]);
                                intent.putExtra("PM_ACTUAL17_LIVE", liveActual[16]);
                                intent.putExtra("PM_ACTUAL18_LIVE", liveActual[17]);
                                intent.putExtra("PM_ACTUAL19_LIVE", liveActual[18]);
                                intent.putExtra("PM_ACTUAL20_LIVE", liveActual[19]);
                                intent.putExtra("PM_ACTUAL21_LIVE", liveActual[20]);
                                intent.putExtra("PM_ACTUAL22_LIVE", liveActual[21]);
                                intent.putExtra("PM_ACTUAL23_LIVE", liveActual[22]);
                                intent.putExtra("PM_ACTUAL24_LIVE", liveActual[23]);

                                // Planned Tommorow
                                intent.putExtra("Planned_Tomorrow", TomorrowPlanned);

                                //MAINTAINENCE
                                intent.putExtra("TomorrowMaintenance01", Next.getString(0));
                                // Next holds the 24 hours under the fifth maintenance_data key, or
                                // 24 copies of "0" when there are fewer than five keys; index 0
                                // went to TomorrowMaintenance01 just above.
                                intent.putExtra("TomorrowMaintenance02", Next.getString(1));
                                intent.putExtra("TomorrowMaintenance03", Next.getString(2));
                                intent.putExtra("TomorrowMaintenance04", Next.getString(3));
                                intent.putExtra("TomorrowMaintenance05", Next.getString(4));
                                intent.putExtra("TomorrowMaintenance06", Next.getString(5));
                                intent.putExtra("TomorrowMaintenance07", Next.getString(6));
                                intent.putExtra("TomorrowMaintenance08", Next.getString(7));
                                intent.putExtra("TomorrowMaintenance09", Next.getString(8));
                                intent.putExtra("TomorrowMaintenance10", Next.getString(9));
                                intent.putExtra("TomorrowMaintenance11", Next.getString(10));
                                intent.putExtra("TomorrowMaintenance12", Next.getString(11));
                                intent.putExtra("TomorrowMaintenance13", Next.getString(12));
                                intent.putExtra("TomorrowMaintenance14", Next.getString(13));
                                intent.putExtra("TomorrowMaintenance15", Next.getString(14));
                                intent.putExtra("TomorrowMaintenance16", Next.getString(15));
                                intent.putExtra("TomorrowMaintenance17", Next.getString(16));
                                intent.putExtra("TomorrowMaintenance18", Next.getString(17));
                                intent.putExtra("TomorrowMaintenance19", Next.getString(18));
                                intent.putExtra("TomorrowMaintenance20", Next.getString(19));
                                intent.putExtra("TomorrowMaintenance21", Next.getString(20));
                                intent.putExtra("TomorrowMaintenance22", Next.getString(21));
                                intent.putExtra("TomorrowMaintenance23", Next.getString(22));
                                intent.putExtra("TomorrowMaintenance24", Next.getString(23));


                                // Interval and Planned_Tomorrow are passed as String[24] arrays
                                // rather than as separate keys.
                                intent.putExtra("Interval", intervals);
                                // Both dates use dd-MM-yyyy: today from cdate, and the previous
                                // day from the computed keys.
                                intent.putExtra("DATE_LIVE", liveDate);
                                intent.putExtra("DATE01", previousDate);
                                intent.putExtra("User_ReferenceNo", referenceNo);
                                intent.putExtra("User_Name", consumerName);
                                intent.putExtra("User_Address", consumerAddress);
                                intent.putExtra("Current_status", Current_Status);
                                intent.putExtra("Current_Hour", Current_Hour);
                                // PTW_Status is always a single space.
                                intent.putExtra("PTW_Status", " ");
                                 intent.putExtra("Feeder_Cat", FeederCategory);
                                 intent.putExtra("Percent_Loss", PercentageLoss);
                                intent.putExtra("ACTIVITY_FLAG", activityFlag);

                                // After the result screen starts, finish() closes the calling
                                // activity, so going back does not return to it.
                                context.startActivity(intent);
                                activity.finish();
                            } else {
                                // Reached when the planned row's Status is exactly "FALSE".
                                progressDialog.dismiss();
                                Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned)", Toast.LENGTH_LONG).show();

                            }

                        } else {

                            // Reached when the planned part is the text "null", meaning the
                            // planned fetch returned nothing.
                            progressDialog.dismiss();
                            Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned2)", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // Any missing key, short array or unparsable galaxy, interval or planned
                        // part ends here, and the user sees the connection-failed message.
                        Log.w("OrlanJsonObjectError", e);
                        progressDialog.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                } else {
                    // The galaxy part was exactly "0".
                    progressDialog.dismiss();
                    Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();

                }

            } else {
                progressDialog.dismiss();
                Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again", Toast.LENGTH_LONG).show();
            }


        } else {
            // A null result: either a fetch or parse failure in doInBackground, or a flag other
            // than LOAD_SHEDDING_DATA.
            progressDialog.dismiss();
            Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Only defers to the superclass; doInBackground never publishes progress.
        super.onProgressUpdate(values);
    }

    //background display loading dialog
    @Override
    protected void onPreExecute() {
        alertBuilder = new AlertDialog.Builder(activity);
        // Created and shown on the UI thread before doInBackground starts. It is indeterminate and
        // not cancelable, so the user waits until a branch of onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading Schedule ...");
        progressDialog.setMessage("Please wait ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Each native getter returns Base64 text that is decoded with Base64.DEFAULT into a base URL.
     * This one is decoded at construction, with the reference number appended.
     */
    public native String getCONSUMER_INFO_API_LINK();

    /**
     * Base URL for the interval lookup; the disco code is appended directly.
     */
    public native String getFeedersIntervals();

    /**
     * Base URL for the galaxy lookup; the feeder code and the "&disco_code[]=" parameter are
     * appended.
     */
    public native String getGALAXY_API_LINK();

    /**
     * Base URL for the planned schedule; the feeder code and the "&disco_code=" parameter are
     * appended.
     */
    public native String getPlannedSchedule();
}

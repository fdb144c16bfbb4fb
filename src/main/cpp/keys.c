/* The app's native "keys" library: one JNI getter per `native` method of the app's classes, each returning the
 * Base64 of a value for the stand-in server (stubs/server): URLs on .example hosts (stubs/hosts), the AMR and SOAP
 * credentials the server checks (stubs/data.json) and the duplicate bill's user agent. The Java side decodes. */
#include <jni.h>

#define KEY(cls, method, value) \
    JNIEXPORT jstring JNICALL Java_pitc_com_mepco_consumerfacilitationapp_##cls##_##method(JNIEnv *env, jobject thiz) { \
        (void) thiz; \
        return (*env)->NewStringUTF(env, value); \
    }

/* http://cp.consumer-portal.example:8070/api/BasicInfo/GetInfo?refno= */
#define CONSUMER_INFO "aHR0cDovL2NwLmNvbnN1bWVyLXBvcnRhbC5leGFtcGxlOjgwNzAvYXBpL0Jhc2ljSW5mby9HZXRJbmZvP3JlZm5vPQ=="
/* https://galaxy.example/api/feeder_status.php?feeder_code= */
#define FEEDER_STATUS "aHR0cHM6Ly9nYWxheHkuZXhhbXBsZS9hcGkvZmVlZGVyX3N0YXR1cy5waHA/ZmVlZGVyX2NvZGU9"
/* https://loadinfo.example/api/planned_schedule.php?feeder_code= */
#define PLANNED "aHR0cHM6Ly9sb2FkaW5mby5leGFtcGxlL2FwaS9wbGFubmVkX3NjaGVkdWxlLnBocD9mZWVkZXJfY29kZT0="
/* https://loadinfo.example/api/feeder_intervals.php?disco_code= */
#define INTERVALS "aHR0cHM6Ly9sb2FkaW5mby5leGFtcGxlL2FwaS9mZWVkZXJfaW50ZXJ2YWxzLnBocD9kaXNjb19jb2RlPQ=="
/* https://billing.example/api/bill_info.php?ref= */
#define BILLING "aHR0cHM6Ly9iaWxsaW5nLmV4YW1wbGUvYXBpL2JpbGxfaW5mby5waHA/cmVmPQ=="
/* https://amr.example/api/amr/authorize, amr.app, Amr#Read2024, AMR-7731 */
#define AMR_AUTH "aHR0cHM6Ly9hbXIuZXhhbXBsZS9hcGkvYW1yL2F1dGhvcml6ZQ=="
#define AMR_USER "YW1yLmFwcA=="
#define AMR_PASSWORD "QW1yI1JlYWQyMDI0"
#define AMR_CODE "QU1SLTc3MzE="

KEY(BackGroundTask, getCONSUMER_1INFO_1API_1LINK, CONSUMER_INFO)
KEY(BackGroundTask, getGALAXY_1API_1LINK, FEEDER_STATUS)
KEY(BackGroundTask, getPlannedSchedule, PLANNED)
KEY(BackGroundTask, getFeedersIntervals, INTERVALS)
KEY(ComplainantInfoActivity, getCONSUMER_1INFO_1API_1LINK, CONSUMER_INFO)
/* https://complaints.example/ccms/api/register_complaint.php */
KEY(ComplainantInfoActivity, getAPOLLO_1COMP_1REG_1API_1LINK,
    "aHR0cHM6Ly9jb21wbGFpbnRzLmV4YW1wbGUvY2Ntcy9hcGkvcmVnaXN0ZXJfY29tcGxhaW50LnBocA==")
/* https://complaints.example/ccms/api/track_complaint.php?ticket_no= */
KEY(TrackComplaintAct, getAPOLLO_1COMP_1TRACK_1API_1LINK,
    "aHR0cHM6Ly9jb21wbGFpbnRzLmV4YW1wbGUvY2Ntcy9hcGkvdHJhY2tfY29tcGxhaW50LnBocD90aWNrZXRfbm89")
/* https://loadinfo.example/api/search_feeders.php */
KEY(Ref_1searchBy_1Act, getSearchFeeders, "aHR0cHM6Ly9sb2FkaW5mby5leGFtcGxlL2FwaS9zZWFyY2hfZmVlZGVycy5waHA=")
KEY(Ref_1searchBy_1Act, getGAXLAXY_1LOADSHEDDING_1DATA, FEEDER_STATUS)
KEY(Ref_1searchBy_1Act, getPlannedSchedule, PLANNED)
KEY(Ref_1searchBy_1Act, getFeedersIntervals, INTERVALS)
KEY(Ref_1BillingInfo, getPITC_1BILLING_1API_1LINK, BILLING)
/* https://billing.example/duplicate/ */
KEY(Ref_1BillingInfo, getPITC_1DUPLICATEBILL_1LINK, "aHR0cHM6Ly9iaWxsaW5nLmV4YW1wbGUvZHVwbGljYXRlLw==")
/* Mozilla/5.0 (Linux; Android 11) BillViewer/1.0 */
KEY(WebViewFragClassDuplicateBill, getLESCO_1DUPLICATE_1BILL_1LINK_1AGENT,
    "TW96aWxsYS81LjAgKExpbnV4OyBBbmRyb2lkIDExKSBCaWxsVmlld2VyLzEuMA==")
/* https://billing.example/api/bill_estimator.php */
KEY(BillEstimatorActivity, getPITC_1BILL_1ESTIMATOR_1API_1LINK, "aHR0cHM6Ly9iaWxsaW5nLmV4YW1wbGUvYXBpL2JpbGxfZXN0aW1hdG9yLnBocA==")
/* https://soap.billing.example/BillingService.asmx */
KEY(CallSoap, getLESCO_1BILLING_1API_1LINK, "aHR0cHM6Ly9zb2FwLmJpbGxpbmcuZXhhbXBsZS9CaWxsaW5nU2VydmljZS5hc214")
/* http://billing.example/soap/GetBillInfo */
KEY(CallSoap, getLESCO_1SOAP_1ACTION, "aHR0cDovL2JpbGxpbmcuZXhhbXBsZS9zb2FwL0dldEJpbGxJbmZv")
/* GetBillInfo */
KEY(CallSoap, getLESCO_1OPERATION_1NAME, "R2V0QmlsbEluZm8=")
/* http://billing.example/soap/ */
KEY(CallSoap, getLESCO_1WSDL_1TARGET_1NAMESPAC, "aHR0cDovL2JpbGxpbmcuZXhhbXBsZS9zb2FwLw==")
/* SI-PASS-4471 */
KEY(CallSoap, getLESCO_1BILLING_1API_1PASSCODE, "U0ktUEFTUy00NDcx")
KEY(AMR_1InputReferenceNo, getAMR_1Authorization, AMR_AUTH)
KEY(AMR_1InputReferenceNo, getAMR_1UserName, AMR_USER)
KEY(AMR_1InputReferenceNo, getAMR_1Password, AMR_PASSWORD)
KEY(AMR_1InputReferenceNo, getAMR_1Code, AMR_CODE)
/* https://amr.example/api/amr/daily_read */
KEY(AMR_1InputReferenceNo, getAMR_1DailyRead, "aHR0cHM6Ly9hbXIuZXhhbXBsZS9hcGkvYW1yL2RhaWx5X3JlYWQ=")
KEY(AMR_1DetailsActivity, getAMR_1Authorization, AMR_AUTH)
KEY(AMR_1DetailsActivity, getAMR_1UserName, AMR_USER)
KEY(AMR_1DetailsActivity, getAMR_1Password, AMR_PASSWORD)
KEY(AMR_1DetailsActivity, getAMR_1Code, AMR_CODE)
/* https://amr.example/api/amr/monthly_billing */
KEY(AMR_1DetailsActivity, getAMR_1MonthlyBilling, "aHR0cHM6Ly9hbXIuZXhhbXBsZS9hcGkvYW1yL21vbnRobHlfYmlsbGluZw==")
KEY(AMR_1DetailsActivity, getPITC_1BILLING_1API_1LINK, BILLING)

/*
 * Declares the Retrofit endpoints the app uses, each a form-encoded POST to a PHP script resolved
 * against the Retrofit base URL and returning the raw response body for the caller to parse. The
 * methods group by script: common.php, indentapi.php, mtr_receipt.php, rtr_receipt.php,
 * reports.php and cash_purchase.php. Every method sends a value field first, and several methods
 * post to the same script, so those calls differ only in value and the other fields. Each returned
 * Call does nothing until the caller executes or enqueues it, and one Call instance can run only
 * once.
 */
package in.co.raltavex.po.RestApiConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POAPIService {



    /**
     * Sends the user id and password as plain form fields in the POST body, beside value.
     */
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> login(@Field("value")String value, @Field("userid")String userid, @Field("userpwd")String userpwd);
    /**
     * Shares common.php with login, differing only by having no password field, so what the server
     * returns depends on value.
     */
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> getYear(@Field("value")String value, @Field("userid")String userid);
    /**
     * Overloads the two-argument getIndentList below by arity; this three-string form goes to
     * common.php, while the two-string form goes to indentapi.php.
     */
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> getIndentList(@Field("value")String value, @Field("location")String location,@Field("memo_date")String memo_date);
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> getCategoryList(@Field("value")String value, @Field("item")String item);
    /**
     * All five parameters are Strings, so the compiler cannot catch swapped arguments; the order
     * item, location, entry_date, category must match the annotations.
     */
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> getStock(@Field("value")String value, @Field("item")String item, @Field("location")String location,
                                @Field("entry_date")String entry_date,@Field("category")String category);
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> getStaffList(@Field("value")String value, @Field("location")String location);

    /**
     * Same Java name as the common.php overload above, but posts only stores_uid to a different
     * script, so picking the wrong arity silently hits another endpoint.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getIndentList(@Field("value")String value, @Field("stores_uid")String stores_uid);
    /**
     * Posts the header fields of one record; the line-level calls below instead take an indent_id
     * that the caller must already hold.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> postIndent(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("indent_date")String indent_date,
                                  @Field("supply_date")String supply_date, @Field("location")String location,@Field("order_by")String order_by,
                                  @Field("stores_syr")String stores_syr);
    /**
     * The item list goes as one pre-serialized string in item_list, so its format is set wholly by
     * the caller and the server, not by Retrofit.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> postIndentList(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("indent_id")String indent_id,
                                      @Field("item_list")String item_list,@Field("location")String location,@Field("indent_date")String indent_date);

    /**
     * Uses the field name list_item, not item_list or list_array, so each list-carrying method
     * must keep its own exact key.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> postApprovedList(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("indent_id")String indent_id,
                                        @Field("list_item")String list_item);

    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getPoList(@Field("value")String value, @Field("stores_uid")String stores_uid);

    /**
     * Takes dc_id before po_id, while getViewDcItem takes po_id before dc_id; both are Strings, so
     * argument order must be checked at each call site.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getDeliveryConfirmationItemList(@Field("value")String value, @Field("dc_id")String dc_id,@Field("po_id")String po_id);

    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> postDeliveryConfirmationList(@Field("value")String value, @Field("dc_id")String dc_id, @Field("list_item")String list_item);


    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getDeliveryConfirmationDetails(@Field("value")String value, @Field("stores_uid")String stores_uid);
    /**
     * updateDcItem and getDcItem send the same three fields to the same script, so only the value
     * the caller passes tells them apart.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> updateDcItem(@Field("value")String value, @Field("dc_id")String dc_id,@Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getViewDcItem(@Field("value")String value, @Field("po_id")String po_id,@Field("dc_id")String dc_id);
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getDcItem(@Field("value")String value, @Field("dc_id")String dc_id,@Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> getPODetails(@Field("value")String value, @Field("po_id")String po_id);

    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> deliveryConfirmation(@Field("value")String value, @Field("dc_date")String dc_date, @Field("po_id")String po_id);
    /**
     * Sends just dc_id with value, so the record is chosen by that id alone, with no stores_uid.
     */
    @FormUrlEncoded
    @POST("indentapi.php")
    Call<ResponseBody> deleteDCRecords(@Field("value")String value, @Field("dc_id")String dc_id);


    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> getMaterialReceipt(@Field("value")String value, @Field("stores_uid")String stores_uid);
    /**
     * Identifies the receipt by rec_id here, while updateMRItem and saveItem name the same kind of
     * id receipt_id.
     */
    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> editMaterialReceipt(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("rec_id")String rec_id);

    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> getDcNoList(@Field("value")String value, @Field("stores_uid")String stores_uid);

    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> getDcDetails(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("dc_id")String dc_id);

    /**
     * Fifteen positional String parameters map one-to-one onto form keys; the amount and paid
     * fields are plain strings too, so number formatting is left to the caller.
     */
    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> saveMaterialReceipt(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("receipt_date")String receipt_date,
                                           @Field("dc_id")String dc_id, @Field("dc_date")String dc_date,@Field("chalan")String chalan,
                                           @Field("chalan_date")String chalan_date,@Field("delivery_at")String delivery_at,@Field("req_date")String req_date,
                                           @Field("transit_point")String transit_point,@Field("rec_at")String rec_at,@Field("rec_by")String rec_by,
                                           @Field("f_paid")String f_paid,@Field("f_amount")String f_amount,@Field("po_id")String po_id);
    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> updateMRItem(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("receipt_id")String receipt_id,
                                    @Field("list_array")String list_array);
    /**
     * Like updateMRItem but also sends dc_id, tying the posted list_array to both the delivery id
     * and the receipt.
     */
    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> saveItem(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("dc_id")String dc_id,
                                @Field("receipt_id")String receipt_id,@Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("mtr_receipt.php")
    Call<ResponseBody> deleteMRRecords(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("rec_id")String rec_id);

    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> getReceiptReturn(@Field("value")String value, @Field("stores_uid")String stores_uid);

    /**
     * Posts only header fields; the returned item lines go separately through submitReturnReceipt
     * or updateReturnItem keyed by return_id.
     */
    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> saveReturnReceipt(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("receipt_id")String receipt_id,
                                         @Field("return_by")String return_by,@Field("return_date")String return_date);

    /**
     * Adds stores_utype and location_id to the usual stores_uid, the only return-receipt call that
     * sends them.
     */
    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> getRCPList(@Field("value")String value, @Field("stores_uid")String stores_uid,
            @Field("stores_utype")String stores_utype,@Field("location_id")String location_id);

    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> getRCPDetails(@Field("value")String value, @Field("stores_uid")String stores_uid,
            @Field("receipt_id")String receipt_id);
    /**
     * Deletion is keyed by return_id together with stores_uid.
     */
    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> deleteReturnRecords(@Field("value")String value, @Field("stores_uid")String stores_uid,
                                           @Field("return_id")String return_id);

    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> submitReturnReceipt(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("return_id") String return_id,
                                           @Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> getReturnItem(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("return_id")String return_id);

    @FormUrlEncoded
    @POST("rtr_receipt.php")
    Call<ResponseBody> updateReturnItem(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("return_id")String return_id,
                                        @Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("reports.php")
    Call<ResponseBody> getFilterList(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("fd")String fd,
                                     @Field("td")String td, @Field("item")String item, @Field("category")String category);
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> getIndentItem(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("indent_id")String indent_id);
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> getCashPurchaseList(@Field("value")String value, @Field("stores_uid")String stores_uid);

    /**
     * Nine string fields in fixed order, including purchase_amount as text; company and location
     * come last.
     */
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> createCashPurchase(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("indent_id")String indent_id,
                                          @Field("memo_no")String memo_no, @Field("memo_date")String memo_date,@Field("particulars")String particulars,
                                          @Field("purchase_amount")String purchase_amount,@Field("company")String company,@Field("location")String location);
    /**
     * Lists lines for one txn_id, the same key that saveCashPurchaseItem, updateCPItem and
     * deleteCPRecords use.
     */
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> CPItemList(@Field("value")String value, @Field("stores_uid")String stores_uid,@Field("txn_id")String txn_id);

    /**
     * Sends both txn_id and indent_id with the serialized list, while updateCPItem sends only
     * txn_id.
     */
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> saveCashPurchaseItem(@Field("value")String value, @Field("stores_uid")String stores_uid,
                                            @Field("txn_id")String txn_id,@Field("indent_id")String indent_id,
                                            @Field("list_array")String list_array);

    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> updateCPItem(@Field("value")String value, @Field("stores_uid")String stores_uid,
                                    @Field("txn_id")String txn_id,@Field("list_array")String list_array);
    @FormUrlEncoded
    @POST("cash_purchase.php")
    Call<ResponseBody> deleteCPRecords(@Field("value")String value, @Field("stores_uid")String stores_uid, @Field("txn_id")String txn_id);

    /**
     * The most general entry point: only value is sent to common.php, so any extra input must
     * already be inside that string.
     */
    @FormUrlEncoded
    @POST("common.php")
    Call<ResponseBody> commonAPI(@Field("value")String value);

}

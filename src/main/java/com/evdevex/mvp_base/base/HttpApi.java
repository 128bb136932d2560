/*
 * Declares the HTTP endpoints the app calls, as Retrofit methods that each map to a relative path
 * and return an RxJava Observable. Many methods share one path and differ only by the act query
 * value, which selects the server operation, so callers must pass the matching act string.
 * Requests come in three styles: values in the query string, form-encoded fields, and a
 * caller-built JSON RequestBody sent with JSON headers. Replies are parsed into wrapper beans such
 * as ResponseBean, RowRes, MasRes and Response4Traycode by the converter configured when the
 * interface is instantiated.
 */
package com.evdevex.mvp_base.base;

import com.evdevex.mvp_base.activity.inventory.LifeAddAction;
import com.evdevex.mvp_base.activity.inventory.LifeRecyclerList;
import com.evdevex.mvp_base.beans.AllocationItem;
import com.evdevex.mvp_base.beans.AllocationOutItem;
import com.evdevex.mvp_base.beans.BindHistory;
import com.evdevex.mvp_base.beans.CurStockItem;
import com.evdevex.mvp_base.beans.CurStockTrayItem;
import com.evdevex.mvp_base.beans.DeliComf;
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.beans.InventoryItem;
import com.evdevex.mvp_base.beans.InventoryList;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.LoginRes;
import com.evdevex.mvp_base.beans.MasQty;
import com.evdevex.mvp_base.beans.MasRes;
import com.evdevex.mvp_base.beans.ModelWarehouseItem;
import com.evdevex.mvp_base.beans.OrganizationRes;
import com.evdevex.mvp_base.beans.ProdBind;
import com.evdevex.mvp_base.beans.ProdList;
import com.evdevex.mvp_base.beans.ProdMas;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.beans.Purchases;
import com.evdevex.mvp_base.beans.Response4Traycode;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.beans.SubBill;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.beans.WHAndLoc;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, and each returned Observable issues no request until
 * something subscribes to it.
 */
public interface HttpApi {
    /**
     * Sends the User bean as the request body, serialized by the instance's converter;
     * checkAddress and both form-encoded login overloads use this same path.
     */
    @POST("rpc/auth/login.json")
    Observable<ResponseBean> login(@Body User user);

    /**
     * Same request as login(User) under a different name, since Java forbids two methods with the
     * same name and parameter types.
     */
    @POST("rpc/auth/login.json")
    Observable<ResponseBean> checkAddress(@Body User user);

    @FormUrlEncoded
    @POST("rpc/auth/login.json")
    Observable<LoginRes> login(@Field("loginid") String loginid,
                                     @Field("passwd") String passwd,
                                     @Field("orgcode") String orgcode);
    /**
     * Passing null for whcode drops that field, which gives the same body as the three-argument
     * overload.
     */
    @FormUrlEncoded
    @POST("rpc/auth/login.json")
    Observable<LoginRes> login(@Field("loginid") String loginid,
                               @Field("passwd") String passwd,
                               @Field("orgcode") String orgcode,
                               @Field("whcode") String whcode);


    /**
     * 查询ERP系统可用仓库
     */
    @GET("rpc/auth/erpwhlist.json")
    Observable<RowRes<WareHouse>> getErpWhs();

    /**
     * 查询后台PDA仓库映射表关系
     *
     * @param act
     * @return
     */
    @GET("rpc/base/list.json")
    Observable<RowRes<WareHouse>> getWhs(
            @Query("act") String act);


    /**
     * Returns the same RowRes<WareHouse> shape as getErpWhs and getWhs, but from its own path and
     * with no query parameters.
     */
    @GET("rpc/auth/whlist.json")
    Observable<RowRes<WareHouse>> getWareHouse();

    /**
     * Same act and whcode keys as getLocs1, but on the traybind path, so the two are not
     * interchangeable even with identical arguments.
     */
    @GET("rpc/traybind/list.json")
    Observable<RowRes<Location>> getLocs(
            @Query("act") String act,
            @Query("whcode") String whcode);

    /**
     * This path has no rpc/ prefix, unlike the other endpoints here, and its reply is
     * OrganizationRes rather than a RowRes or MasRes wrapper.
     */
    @GET("auth/login/orglist.json")
    Observable<OrganizationRes> getOrganization();

    /**
     * 查询指定仓库下库位
     *
     * @param act
     * @param whcode
     * @return
     */
    @GET("rpc/base/list.json")
    Observable<RowRes<Location>> getLocs1(
            @Query("act") String act,
            @Query("whcode") String whcode);

    /**
     * Sends only whcode, with no act; a null whcode means the request carries no parameters at
     * all.
     */
    @GET("rpc/auth/zcloclist.json")
    Observable<RowRes<Location>> getSAPLoc(
            @Query("whcode") String whcode);

    /**
     * Takes the same arguments as getProdTray but goes to the traybind path; both parse the reply
     * as MasRes<Tray>.
     */
    @GET("rpc/traybind/list.json")
    Observable<MasRes<Tray>> getTray(
            @Query("act") String act,
            @Query("traycode") String traycode);

    /**
     * Looks up a tray by code on the prodinfo path, using the same act and traycode keys as
     * getTray.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<MasRes<Tray>> getProdTray(
            @Query("act") String act,
            @Query("traycode") String traycode);


    //判断库位是否需要转换仓库编码
    @GET("rpc/traybind/get.json")
    Observable<MasRes<WhLoc>> parseLoccode2Whcode(
            @Query("act") String act,
            @Query("loccode") String loccode);

    /**
     * A POST that carries both values in the query string and has no body parameter, so the tray
     * argument must already be encoded as a single string.
     */
    @POST("rpc/traybind/save.json")
    Observable<ResponseBean> saveBindtray(@Query("act") String act,
                                          @Query("tray") String tray);

    /**
     * Four-argument overload on the same save path, chosen by arity; srctray and targettray name
     * the two trays for the operation selected by act and type.
     */
    @POST("rpc/traybind/save.json")
    Observable<ResponseBean> saveBindtray(@Query("act") String act,
                                          @Query("type") String type,
                                          @Query("srctray") String srctray,
                                          @Query("targettray") String targettray);

    /**
     * Has the same path and parameter types as the two-argument saveBindtray, so it needs its own
     * name; only the act value passed tells the server which operation to run.
     */
    @POST("rpc/traybind/save.json")
    Observable<ResponseBean> saveMovetray(@Query("act") String act,
                                          @Query("tray") String tray);


    /**
     * Sends whcode and loccode with no act and parses the reply rows as Scanlabel beans.
     */
    @GET("rpc/inventory/curstockList.json")
    Observable<RowRes<Scanlabel>> getPosStock(
            @Query("whcode") String whcode,
            @Query("loccode") String loccode);

    @GET("rpc/purchase/list.json")
    Observable<RowRes<ProdSub>> getProandsub(@Query("act") String act,
                                             @Query("pcode") String pcode,
                                             @Query("sdate") String sdate,
                                             @Query("edate") String edate,
                                             @Query("invcode") String invcode,
                                             @Query("invname") String invname,
                                             @Query("batno") String batno,
                                             @Query("prono") String prono);

    /**
     * A null Long id is omitted from the URL, while a value such as 42 is written as id=42.
     */
    @GET("rpc/purchase/list.json")
    Observable<RowRes<ProdSub>> getProandsub1(@Query("act") String act,
                                              @Query("id") Long id,
                                              @Query("type") String type);



    /**
     * Queryinvcode calls this with act fixed to "queryinvcode"; the reply is a MasRes of SubBind.
     */
    @GET("rpc/traybind/list.json")
    Observable<MasRes<SubBind>> queryinvcode(@Query("act") String act, @Query("invcode") String invcode, @Query("batno") String batno);

    /**
     * No act is sent here; status (Integer) and id (Long) are each left out when null, so all six
     * filters are optional.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<ProdMas>> getProdMass(@Query("status") Integer status,
                                            @Query("date") String date,
                                            @Query("whname") String whname,
                                            @Query("id") Long id,
                                            @Query("code") String code,
                                            @Query("ppcode") String ppcode);

    /**
     * Sends only pid; when pid is null the request carries no parameters.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<ProdList>> getProdList(@Query("pid") Long pid);

    /**
     * Everything goes in the query string, and the Java argument prodlist is sent under the key
     * rpcprodlist, so the whole list travels in the URL as one encoded string.
     */
    @POST("rpc/prodinfo/save.json")
    Observable<ResponseBean> prodSubmit(@Query("ppcode") String ppcode, @Query("whname") String whname,
                                        @Query("taskflage") String taskflage,
                                        @Query("rpcprodlist") String prodlist);


    /**
     * Same query keys as produceHistory, but on the subinfo path and parsed as HisTray rows.
     */
    @GET("rpc/subinfo/list.json")
    Observable<RowRes<HisTray>> getProdHistory(@Query("act") String act,
                                               @Query("invcode") String invcode,
                                               @Query("batno") String batno,
                                               @Query("prono") String prono);

    /**
     * Same act, invcode, batno and prono keys as getProdHistory, but on the purchase path and
     * parsed as Purchases rows.
     */
    @GET("rpc/purchase/list.json")
    Observable<RowRes<Purchases>> produceHistory(@Query("act") String act,
                                                 @Query("invcode") String invcode,
                                                 @Query("batno") String batno,
                                                 @Query("prono") String prono);

    /**
     * getbindList also has a (String, String) overload, so a call like getbindList(act, null) is
     * ambiguous and will not compile; pass a typed Long or String variable instead.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<ProdBind>> getbindList(@Query("act") String act,
                                             @Query("id") Long id);

    /**
     * Has the exact path, parameters and reply type of getbindList(String, Long), and Java cannot
     * overload identical signatures, so it needs a separate name.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<ProdBind>> getProdBindList(@Query("act") String act,
                                                 @Query("id") Long id);

    /**
     * subtractinoWh 扣料单获取主单数据
     *
     * @param act
     * @param whcode
     * @param ccusname
     * @param date
     * @param status
     * @return
     */
    @GET("rpc/subinfo/list.json")
    Observable<MasRes<SubBill>> getSubList(@Query("act") String act,
                                           @Query("whcode") String whcode,
                                           @Query("ccusname") String ccusname,
                                           @Query("date") String date,
                                           @Query("status") String status
    );


    /**
     * status is an Integer and is dropped when null; gid is sent as a String here.
     */
    @GET("rpc/subinfo/list.json")
    Observable<RowRes<SubMas>> getSubMass(@Query("act") String act,
                                          @Query("status") Integer status,
                                          @Query("date") String date,
                                          @Query("ccusname") String ccusname,
                                          @Query("gid") String gid);


    /**
     * Adds a cdlno key to getSubMass; passing null for cdlno gives a request identical to
     * getSubMass.
     */
    @GET("rpc/subinfo/list.json")
    Observable<RowRes<SubMas>> getSubMass2(@Query("act") String act,
                                          @Query("status") Integer status,
                                          @Query("date") String date,
                                          @Query("ccusname") String ccusname,
                                          @Query("cdlno") String cdlno,
                                          @Query("gid") String gid);


    /**
     * This getbindList overload is chosen when the second argument is a String; it sends traycode
     * instead of id and parses BindHistory rows.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<BindHistory>> getbindList(
            @Query("act") String act,
            @Query("traycode") String traycode
    );



    /**
     * Same path, keys and reply type as listSubtractionHistory, so only the act value passed tells
     * the two operations apart.
     */
    @GET("rpc/subinfo/list.json")
    Observable<RowRes<HisTray>> getSubHistory(@Query("act") String act,
                                              @Query("mas") String mas);

    /**
     * Looks up purchase history by gid alone, with act choosing the server operation.
     */
    @GET("rpc/purchase/list.json")
    Observable<RowRes<Purchases>> purchaseHistory(@Query("act") String act,
                                                  @Query("gid") String gid);

    /**
     * A deletion sent as a GET with its parameters in the query string; the three-argument
     * overload adds traycode and is picked by arity.
     */
    @GET("rpc/purchase/del.json")
    Observable<ResponseBean> delPurchase(@Query("act") String act,
                                         @Query("gid") String gid);

    /**
     * A null traycode drops that key, giving the same URL as the two-argument overload.
     */
    @GET("rpc/purchase/del.json")
    Observable<ResponseBean> delPurchase(@Query("act") String act,
                                         @Query("gid") String gid,
                                         @Query("traycode") String traycode);

    /**
     * Sends the same request as getSubHistory under another name.
     */
    @GET("rpc/subinfo/list.json")
    Observable<RowRes<HisTray>> listSubtractionHistory(@Query("act") String act,
                                                      @Query("mas") String mas);

    /**
     * Same act and mas keys as the subinfo history calls, but on the prodinfo path.
     */
    @GET("rpc/prodinfo/list.json")
    Observable<RowRes<HisTray>> getProHistory(@Query("act") String act,
                                              @Query("mas") String mas);

    /**
     * Sends gid and ppcode together; either one is omitted from the URL when null.
     */
    @GET("rpc/purchase/get.json")
    Observable<MasRes<WHAndLoc>> getwhandloc(@Query("act") String act, @Query("gid") String gid, @Query("ppcode") String ppcode);


    /**
     * act and detail travel in a form-encoded body rather than the URL, unlike the query-string
     * save in saveProdSubmit(String, String, String).
     */
    @FormUrlEncoded
    @POST("rpc/prodinfo/save.json")
    Observable<ResponseBean> saveProdbind(
            @Field("act") String act,
            @Field("detail") String detail
    );

    /**
     * A GET to a save path with detail in the query string; the one-argument overload below posts
     * JSON to a different path, submit.json.
     */
    @GET("rpc/prodinfo/save.json")
    Observable<ResponseBean> saveProdSubmit(
            @Query("act") String act,
            @Query("taskflage") String taskflage,
            @Query("detail") String detail
    );

    /**
     * The caller builds the RequestBody and Retrofit sends it as given, so its content must be
     * JSON to match these headers.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/prodinfo/submit.json")
    Observable<ResponseBean> saveProdSubmit(@Body RequestBody requestBody);


    /**
     * 实时查询扫描标签数量
     *
     * @param act
     * @param einvcode
     * @param spec
     * @return
     */
    @GET("rpc/scanlabel/list.json")
    Observable<MasRes<Scanlabel>> scanlabel(@Query("act") String act,
                                            @Query("einvcode") String einvcode,
                                            @Query("spec") String spec);

    /**
     * Adds batno to the three-argument scanlabel; the two are told apart by arity.
     */
    @GET("rpc/scanlabel/list.json")
    Observable<MasRes<Scanlabel>> scanlabel(@Query("act") String act,
                                            @Query("einvcode") String einvcode,
                                            @Query("spec") String spec,
                                            @Query("batno") String batno
    );

    /**
     * Same path, keys and types as the four-argument scanlabel, which is why it needs its own
     * name.
     */
    @GET("rpc/scanlabel/list.json")
    Observable<MasRes<Scanlabel>> scanlabel2(@Query("act") String act,
                                             @Query("einvcode") String einvcode,
                                             @Query("spec") String spec,
                                             @Query("batno") String batno
    );

    /**
     * The Java parameter bindlist is sent under the key binglist, the same key subSubmit uses; the
     * server sees the key string, not the parameter name.
     */
    @GET("rpc/subinfo/save.json")
    Observable<ResponseBean> saveNewfinishsub(
            @Query("act") String act,
            @Query("gid") String gid,
            @Query("binglist") String bindlist);

    /**
     * A removal sent as a GET to the subinfo save path, keyed by mas, with act selecting the
     * operation.
     */
    @GET("rpc/subinfo/save.json")
    Observable<ResponseBean> delHisTray(@Query("act") String act,
                                        @Query("mas") String mas);

    /**
     * act, type and taskno all travel in the query string of this GET.
     */
    @GET("rpc/foftask/save.json")
    Observable<ResponseBean> trayTaskSave(@Query("act") String act,
                                          @Query("type") String type,
                                          @Query("taskno") String taskno);


    /**
     * gid is a Long here and is written in decimal in the URL, while most gid parameters in this
     * interface are Strings.
     */
    @GET("rpc/prodinfo/save.json")
    Observable<ResponseBean> delProdHisTray(
            @Query("act") String act,
            @Query("gid") Long gid
    );

    /**
     * All four savePurchase overloads on this path return Response4Traycode.
     */
    @GET("rpc/purchase/save.json")
    Observable<Response4Traycode> savePurchase(@Query("act") String act,
                                               @Query("traycode") String traycode,
                                               @Query("invcode") String invcode,
                                               @Query("batno") String batno,
                                               @Query("prono") String prono,
                                               @Query("num") String num);

    /**
     * All nine parameters are Strings, so Java picks this overload by argument count alone; a
     * misordered argument still compiles and lands under the wrong key, for example a batno value
     * passed in the loccode slot.
     */
    @GET("rpc/purchase/save.json")
    Observable<Response4Traycode> savePurchase(@Query("act") String act,
                                               @Query("traycode") String traycode,
                                               @Query("invcode") String invcode,
                                               @Query("loccode") String loccode,
                                               @Query("batno") String batno,
                                               @Query("num") String num,
                                               @Query("id") String id,
                                               @Query("lineno1") String lineno1,
                                               @Query("type") String type);

    /**
     * Thirteen-string overload that adds taskflage, spec, label and prono to the nine-argument
     * form; any null entry is left out of the URL.
     */
    @GET("rpc/purchase/save.json")
    Observable<Response4Traycode>  savePurchase(@Query("act") String act,
                                                @Query("taskflage") String taskflage,
                                                @Query("traycode") String traycode,
                                                @Query("invcode") String invcode,
                                                @Query("spec") String spec,
                                                @Query("loccode") String loccode,
                                                @Query("label") String label,
                                                @Query("batno") String batno,
                                                @Query("prono") String prono,
                                                @Query("num") String num,
                                                @Query("id") String id,
                                                @Query("lineno1") String lineno1,
                                                @Query("type") String type);


    /**
     * Five-argument savePurchase on the scanlabel path, told apart from the six-string purchase
     * overload by arity and its Double num; it returns ResponseBean, not Response4Traycode.
     */
    @GET("rpc/scanlabel/save.json")
    Observable<ResponseBean> savePurchase(@Query("act") String act,
                                         @Query("gid") String gid,
                                         @Query("whcode") String whcode,
                                         @Query("loccode") String loccode,
                                         @Query("num") Double num);

    /**
     * Sends the warehouse, location and tray codes to the scanlabel save path and parses the reply
     * as Response4Traycode.
     */
    @GET("rpc/scanlabel/save.json")
    Observable<Response4Traycode> saveScanlabel(@Query("act") String act,
                                               @Query("whcode") String whcode,
                                               @Query("loccode") String loccode,
                                               @Query("traycode") String traycode);

    /**
     * Five-string savePro; the seven-argument overload below is deprecated, so new callers can use
     * this one or savePro2.
     */
    @GET("rpc/scanlabel/save.json")
    Observable<ResponseBean> savePro(@Query("act") String act,
                                     @Query("prono") String prono,
                                     @Query("whcode") String whcode,
                                     @Query("loccode") String loccode,
                                     @Query("traycode") String traycode
    );

    @Deprecated
    @GET("rpc/scanlabel/save.json")
    Observable<ResponseBean> savePro(@Query("act") String act,
                                     @Query("prono") String prono,
                                     @Query("invcode") String invcode,
                                     @Query("batno") String batno,
                                     @Query("whcode") String whcode,
                                     @Query("loccode") String loccode,
                                     @Query("num") Double num);

    /**
     * Posts a caller-serialized JSON body to save1.json instead of sending parameters in the query
     * string.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/scanlabel/save1.json")
    Observable<ResponseBean> savePro2(@Body RequestBody requestBody);

    /**
     * Eight-argument savePurchase on the scanlabel path; the Double num is written in the URL as
     * its string form, so 5.0 becomes num=5.0.
     */
    @GET("rpc/scanlabel/save.json")
    Observable<ResponseBean> savePurchase(@Query("act") String act,
                                          @Query("pocode") String pocode,
                                          @Query("invcode") String invcode,
                                          @Query("spec") String spec,
                                          @Query("batno") String batno,
                                          @Query("whcode") String whcode,
                                          @Query("loccode") String loccode,
                                          @Query("num") Double num

    );

    /**
     * Five-argument scanpurchase that sends gid and taskflage; the six-argument overload sends
     * item fields instead and is chosen by arity.
     */
    @GET("rpc/purchase/save.json")
    Observable<ResponseBean> scanpurchase(@Query("act") String act,
                                          @Query("gid") String gid,
                                          @Query("whcode") String whcode,
                                          @Query("taskflage") String taskflage,
                                          @Query("num") Double num);

    /**
     * Identifies the item by pocode, invcode, spec and batno rather than by gid.
     */
    @GET("rpc/purchase/save.json")
    Observable<ResponseBean> scanpurchase(@Query("act") String act,
                                          @Query("pocode") String pocode,
                                          @Query("invcode") String invcode,
                                          @Query("spec") String spec,
                                          @Query("batno") String batno,
                                          @Query("num") Double num);


    /**
     * invcode is sent under the key "einvcode".
     */
    @GET("rpc/scanlabel/list.json")
    Observable<MasRes<MasQty>> selcurstock(@Query("act") String act,
                                           @Query("einvcode") String invcode,
                                           @Query("spec") String spec,
                                           @Query("batno") String batno,
                                           @Query("gid") String gid);


    /**
     * The Java parameter prono is sent under the key prodno and invcode under einvcode, so the
     * server sees those key names.
     */
    @GET("rpc/scanlabel/list.json")
    Observable<MasRes<MasQty>> selcurstock2(@Query("act") String act,
                                           @Query("einvcode") String invcode,
                                           @Query("spec") String spec,
                                           @Query("batno") String batno,
                                           @Query("prodno") String prono);


    /**
     * Sends only cdlno and lineno1, with no act, to the subinfo get path.
     */
    @GET("rpc/subinfo/get.json")
    Observable<ResponseBean> jianpei(
            @Query("cdlno") String cdlno,
            @Query("lineno1") String lineno1
    );

    /**
     * Posts a caller-built JSON body to save1.json on the subinfo path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/subinfo/save1.json")
    Observable<ResponseBean> saveSubinfo(
            @Body RequestBody body
    );


    /**
     * A POST that still carries act, id and binglist in the query string rather than in a body.
     */
    @POST("rpc/subinfo/save.json")
    Observable<ResponseBean> subSubmit(@Query("act") String act,
                                       @Query("id") String id,
                                       @Query("binglist") String binglist);


    /**
     * Lists by wbno; the matching save call below takes the same two keys.
     */
    @GET("rpc/deliverycomfirm/list.json")
    Observable<MasRes<DeliComf>> deliveryComfirmlist(@Query("act") String act, @Query("wbno")String wbno);
    /**
     * A save sent as a GET, keyed by wbno, with act choosing the operation.
     */
    @GET("rpc/deliverycomfirm/save.json")
    Observable<ResponseBean> deliveryComfirmSave(@Query("act") String act, @Query("wbno")String wbno);

    /**
     * Posts a caller-built JSON body to save2.json.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/subinfo/save2.json")
    Observable<ResponseBean> saveOutStock(@Body RequestBody requestBody);

    /**
     * Same path and body type as listCurTrayStock; the declared row type decides how the reply is
     * parsed, so the caller must pick the method that matches the rows its request asks for.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpt/currstock/query.json")
    Observable<RowRes<CurStockItem>> listCurStock(@Body RequestBody requestBody);

    /**
     * Shares the query path with listCurStock but parses the rows as CurStockTrayItem.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpt/currstock/query.json")
    Observable<RowRes<CurStockTrayItem>> listCurTrayStock(@Body RequestBody requestBody);

    /**
     * The list filters travel in the JSON body rather than in the query string.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/list.json")
    Observable<RowRes<InventoryItem>> listInventory(@Body RequestBody requestBody);


    //库存检查，仓库列表
    @GET("rpc/curstockcheck/list.json")
    Observable<RowRes<ModelWarehouseItem>> curstockcheck(@Query("act") String act);

    //库存检查，单据列表
    @GET("rpc/curstockcheck/list.json")
    Observable<RowRes<LifeRecyclerList.ModelInventoryItem>> curstockcheck(@Query("act") String act,
                                                                         @Query("whcode") String whcode);


    //GET库存检查包含条码扫描明细
    @GET("rpc/curstockcheck/list.json")
    Observable<RowRes<LifeAddAction.ModelItem>> curstockcheck(@Query("act") String act,
                                                              @Query("batno") String batno,//单号
                                                              @Query("whcode") String whcode);


    //更新库存检查状态
    @GET("rpc/curstockcheck/save.json")
    Observable<ResponseBean> curstockcheck(
            @Query("act") String act,
            @Query("whcode") String whcode,
            @Query("batno") String batno,
            @Query("invcode") String invcode,
            @Query("curstocklist") String curstocklist,
            @Query("spec1") String spec
    );

    /**
     * Takes a JSON body and returns rows of the same InventoryItem type as listInventory.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/get.json")
    Observable<RowRes<InventoryItem>> getInventory(@Body RequestBody requestBody);

    /**
     * A GET with gid and loccode; a null loccode is left out of the URL.
     */
    @GET("rpc/inventory/total.json")
    Observable<RowRes<InventoryList>> getTotal(@Query("gid") String gid,
                                               @Query("loccode") String loccode);

    /**
     * Saves a label through a caller-built JSON body.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/save.json")
    Observable<ResponseBean> saveInventoryLabel(@Body RequestBody requestBody);

    /**
     * Allocation counterpart of saveInventoryLabel, posting to the allocation save path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/save.json")
    Observable<ResponseBean> saveAllocationLabel(@Body RequestBody requestBody);

    /**
     * Posts the caller's JSON body to the allocation finish path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/finish.json")
    Observable<ResponseBean> finishAllocation(@Body RequestBody requestBody);

    /**
     * Deletes a label code on the inventory path; deleteAllocationLabel does the same on the
     * allocation path.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/deleteLabelcode.json")
    Observable<ResponseBean> deleteLabelcode(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/deleteLabelcode.json")
    Observable<ResponseBean> deleteAllocationLabel(@Body RequestBody requestBody);

    /**
     * Declared with JSON headers but takes no body; gid, qty and iqty all travel as query
     * parameters, with both quantities passed as strings.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/updateInventoryInfoList.json")
    Observable<ResponseBean> updateInventoryInfoList(@Query("gid") String gid,
                                                    @Query("qty") String qty,
                                                    @Query("iqty") String iqty);


    /**
     * Only gid is sent, in the query string.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/deleteInventoryInfoList.json")
    Observable<ResponseBean> deleteInventoryInfoList(	@Query("gid") String gid);


    /**
     * Create calls for inventory and allocation both take a caller-built JSON body and return a
     * plain ResponseBean.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/inventory/create.json")
    Observable<ResponseBean> createInventory(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/create.json")
    Observable<ResponseBean> createAllocation(@Body RequestBody requestBody);

    /**
     * Returns AllocationOutItem rows, while listAllocation returns AllocationItem rows.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/get.json")
    Observable<RowRes<AllocationOutItem>> getAllocation(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/list.json")
    Observable<RowRes<AllocationItem>> listAllocation(@Body RequestBody requestBody);

    /**
     * Deletes an allocation described by the caller's JSON body.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("rpc/allocation/del.json")
    Observable<ResponseBean> delAllocation(@Body RequestBody requestBody);

}

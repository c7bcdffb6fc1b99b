/*
 * Wraps each REST call the app makes to its server. Each request method builds its own OkHttp
 * client and Retrofit instance on getAPIurl, enqueues one request, and reports through the static
 * API_Listener with a Struct.API result id, a success flag, the HTTP code (0 when no response
 * arrived) and the shared API_DataBuffer. Successful reads copy response fields into mData, so
 * later callbacks see what earlier ones stored. Many methods do not report directly but start the
 * next request in a chain, such as login then device list, device then experiment then logs,
 * experiment update then log upload then device status, and the offline upload that checks, writes
 * and verifies an experiment and its logs. initListener must run before any request method, since
 * it supplies the base URL, the listener and the buffer that the callbacks write into.
 */
package kr.fendenex.rd200pro.API;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.fendenex.rd200pro.DataBuffer;
import kr.fendenex.rd200pro.Struct;
import kr.fendenex.rd200pro.Util.Reversed;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps no per-request state apart from the most recent Retrofit instance. Results travel through
 * mData and the static listener, so two instances share one callback target but each keeps its own
 * buffer and base URL.
 */
public class ResponseDataReturn {
    private static final String TAG = "ResponseDataReturn";

    /**
     * Base URL given to each Retrofit builder here. Only initListener sets it, so it stays null
     * until that method has run.
     */
    private String getAPIurl;
    /**
     * Buffer that successful responses are copied into and that most callbacks hand to the
     * listener. Each initListener call replaces it with a fresh API_DataBuffer, which drops
     * whatever earlier requests stored.
     */
    private API_DataBuffer mData;
    /**
     * Static, so one listener serves every instance. Because callbacks read this field when they
     * fire, a later initListener on any instance also redirects callbacks of requests that are
     * still pending.
     */
    private static API_Listener mAPIlistener;
    /**
     * Holds the Retrofit instance of the latest request. Each request method overwrites it, and
     * calls already enqueued keep the service they were created from, so nothing reads an earlier
     * value back.
     */
    private Retrofit retrofit;

    /**
     * Required first step: sets the shared listener, a new empty buffer and the base URL. A
     * request method called before it would build Retrofit with a null base URL and write into a
     * null buffer.
     */
    public void initListener(API_Listener listener, String apIurl) {
        mAPIlistener = listener;
        mData = new API_DataBuffer();
        getAPIurl = apIurl;
    }

    /**
     * One callback for all operations. ResId comes from Struct.API and names the operation that
     * finished. result is this class's own verdict, which can differ from response.isSuccessful(),
     * as in the login check on authEnable. code is the HTTP status, or 0 when no response arrived.
     * data is mData except in expPostRetry.
     */
    public interface API_Listener {
        void onAPI_Finish(int ResId, boolean result, int code, API_DataBuffer data);
    }

    /**
     * Turns parallel arrays from one measurement run into LogsPost rows for postLogAll.
     * date.length drives the loop, so radon, temp and device_id must each hold at least that many
     * entries or an ArrayIndexOutOfBoundsException is thrown. An empty date array returns an empty
     * list. Each row gets id 0 and the same sn, experiment id and inspection id, and takes its
     * humidity field from device_id[i]. Three dates give three rows in array order.
     */
    public List<LogsPost> logDataUploadInit(String sn, String[] date,
                                            int[] radon, float[] temp, int[] device_id, String id, String inspectionId) {
        List<LogsPost> result = new ArrayList<>();
        for (int i = 0; i < date.length; i++) {
            LogsPost log = new LogsPost();
            log.setId(0);
            log.setDateTime(date[i]);
            log.setDevSn(sn);
            log.setRadonValue(radon[i]);
            log.setTemperature(temp[i]);
            log.setHumidity(device_id[i]);
            log.setExpId(id);
            log.setInspectionId(inspectionId);
            result.add(log);
        }
        return result;
    }

    /**
     * Login entry point. Posts the id and password with no Token_App header and stores the
     * returned profile. For an enabled account it continues with inspectorsGetDevice, so the
     * listener hears a single RESULT_GET_LOGIN for the whole sequence. Read and connect timeouts
     * are 20 seconds each, as in most methods here.
     */
    public void inspectorsLogin(String id, String pw) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        // Gson conversion over the client built above. The same builder block is repeated in each
        // request method, so a change to converters, timeouts or base URL handling has to be made
        // in each of them.
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.loginPost inspectorPost = retrofit.create(Inspectors.loginPost.class);

        // enqueue runs the call on a background thread and returns at once. The outcome arrives
        // only through onResponse or onFailure, so the method itself returns nothing useful and
        // the caller must wait for the listener.
        inspectorPost.postDevice(id, pw).enqueue(new Callback<Inspectors>() {
            @Override
            public void onResponse(Call<Inspectors> call, Response<Inspectors> response) {
                // isSuccessful covers HTTP 2xx. Any other status skips the copy and is passed
                // straight to the listener with its code.
                if (response.isSuccessful()) {
                    final Inspectors itemResponse = response.body();
                    // Field-by-field copy into the shared buffer. mData.Rec.Inspectors then holds
                    // the latest profile, including the tokenApp that the device request below
                    // sends.
                    mData.Rec.Inspectors.id = itemResponse.id;
                    mData.Rec.Inspectors.name = itemResponse.name;
                    mData.Rec.Inspectors.phone = itemResponse.phone;
                    mData.Rec.Inspectors.address = itemResponse.address;
                    mData.Rec.Inspectors.tokenApp = itemResponse.tokenApp;
                    mData.Rec.Inspectors.authEnable = itemResponse.authEnable;
                    mData.Rec.Inspectors.country = itemResponse.country;
                    mData.Rec.Inspectors.state = itemResponse.state;
                    mData.Rec.Inspectors.city = itemResponse.city;
                    mData.Rec.Inspectors.zipCode = itemResponse.zipCode;
                    mData.Rec.Inspectors.changePwEnable = itemResponse.changePwEnable;
                    mData.Rec.Inspectors.logoUrl = itemResponse.logoUrl;
                    mData.Rec.Inspectors.level = itemResponse.level;
                    mData.Rec.Inspectors.adminId = itemResponse.adminId;
                    mData.Rec.Inspectors.companyName = itemResponse.companyName;
                    mData.Rec.Inspectors.companyLogoUrl = itemResponse.companyLogoUrl;
                    mData.Rec.Inspectors.lastName = itemResponse.lastName;
                    // A 2xx login whose profile has authEnable equal to 0 is still rejected here.
                    // The listener gets result false with the FORBIDDEN code from
                    // Struct.API_Response, and no device list is fetched.
                    if (mData.Rec.Inspectors.authEnable == 0) {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, Struct.API_Response.FORBIDDEN, mData);
                    } else {
                        // Chains into the device list with the token and id just received. The
                        // final RESULT_GET_LOGIN then comes from inspectorsGetDevice, not from
                        // this callback.
                        inspectorsGetDevice(mData.Rec.Inspectors.tokenApp, mData.Rec.Inspectors.id);
                    }
                } else {
                    // A non-2xx login keeps its real status code, so the caller can branch on the
                    // exact status.
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, response.isSuccessful(), response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Inspectors> call, Throwable t) {
                Log.e(TAG, "onFailure");
                // Code 0 signals that no HTTP response arrived at all, which separates network
                // errors from error statuses. Each onFailure in this class uses 0 the same way.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, 0, mData);
            }
        });
    }

    /**
     * Refreshes only the stored inspector profile, without the device fetch that getInitData
     * chains, and reports RESULT_GET_INSPECTOR_MAIN.
     */
    public void inspectorOnlyDataGet(String tokenApp, String inspectors_id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Adds the Token_App header to each request through this client, so the
                    // service interfaces need no token parameter. OkHttp's header() replaces any
                    // existing value of that name. The same interceptor recurs in every method
                    // that takes a token.
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.inspectorGet inspectorGet = retrofit.create(Inspectors.inspectorGet.class);

        inspectorGet.get(inspectors_id).enqueue(new Callback<Inspectors>() {
            @Override
            public void onResponse(Call<Inspectors> call, Response<Inspectors> response) {
                Log.e(TAG, "inspectorOnlyDataGet");
                if (response.isSuccessful()) {
                    final Inspectors itemResponse = response.body();

                    // Copies a subset of the profile. authEnable, logoUrl, level, adminId and the
                    // company fields are not touched, so values from an earlier login or
                    // getInitData survive this refresh.
                    mData.Rec.Inspectors.id = itemResponse.id;
                    mData.Rec.Inspectors.name = itemResponse.name;
                    mData.Rec.Inspectors.phone = itemResponse.phone;
                    mData.Rec.Inspectors.address = itemResponse.address;
                    mData.Rec.Inspectors.tokenApp = itemResponse.tokenApp;
                    mData.Rec.Inspectors.country = itemResponse.country;
                    mData.Rec.Inspectors.state = itemResponse.state;
                    mData.Rec.Inspectors.city = itemResponse.city;
                    mData.Rec.Inspectors.zipCode = itemResponse.zipCode;
                    mData.Rec.Inspectors.changePwEnable = itemResponse.changePwEnable;
                    mData.Rec.Inspectors.lastName = itemResponse.lastName;

                }
                // Reports whether or not the copy ran. After a non-2xx status the buffer still
                // holds the previous profile while result is false.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_INSPECTOR_MAIN, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Inspectors> call, Throwable t) {
                Log.e(TAG, "inspectorOnlyDataGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_INSPECTOR_MAIN, false, 0, mData);
            }
        });

    }
    /**
     * Restores a session from a stored token. It fetches the inspector, then the device list, and
     * reports RESULT_GET_LOGIN only after both succeed, or as soon as the first step fails.
     */
    public void getInitData(String tokenApp, String inspectors_id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.inspectorGet inspectorGet = retrofit.create(Inspectors.inspectorGet.class);

        inspectorGet.get(inspectors_id).enqueue(new Callback<Inspectors>() {
            @Override
            public void onResponse(Call<Inspectors> call, Response<Inspectors> response) {
                Log.e(TAG, "getInitData");
                if (response.isSuccessful()) {
                    final Inspectors itemResponse = response.body();

                    // Unlike inspectorOnlyDataGet, this copy includes level, adminId and the
                    // company fields but leaves changePwEnable, authEnable and logoUrl as they
                    // were.
                    mData.Rec.Inspectors.id = itemResponse.id;
                    mData.Rec.Inspectors.name = itemResponse.name;
                    mData.Rec.Inspectors.phone = itemResponse.phone;
                    mData.Rec.Inspectors.address = itemResponse.address;
                    mData.Rec.Inspectors.tokenApp = itemResponse.tokenApp;
                    mData.Rec.Inspectors.country = itemResponse.country;
                    mData.Rec.Inspectors.state = itemResponse.state;
                    mData.Rec.Inspectors.city = itemResponse.city;
                    mData.Rec.Inspectors.zipCode = itemResponse.zipCode;
                    mData.Rec.Inspectors.level = itemResponse.level;
                    mData.Rec.Inspectors.adminId = itemResponse.adminId;
                    mData.Rec.Inspectors.companyName = itemResponse.companyName;
                    mData.Rec.Inspectors.companyLogoUrl = itemResponse.companyLogoUrl;
                    mData.Rec.Inspectors.lastName = itemResponse.lastName;
                    // Sends the caller's tokenApp and inspectors_id to the device request rather
                    // than the values just received.
                    inspectorsGetDevice(tokenApp, inspectors_id);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, response.isSuccessful(), response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Inspectors> call, Throwable t) {
                Log.e(TAG, "getInitData onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, 0, mData);
            }
        });

    }

    /**
     * Fetches the inspector profile. With login true it reports RESULT_GET_INSPECTOR directly.
     * With login false it continues to customerGet, so a successful run ends in
     * RESULT_GET_CUSTOMER.
     */
    public void inspectorGet(String tokenApp, String inspectors_id, boolean login) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.inspectorGet inspectorGet = retrofit.create(Inspectors.inspectorGet.class);

        inspectorGet.get(inspectors_id).enqueue(new Callback<Inspectors>() {
            @Override
            public void onResponse(Call<Inspectors> call, Response<Inspectors> response) {
                Log.e(TAG, "inspectorGet");
                if (response.isSuccessful()) {
                    final Inspectors itemResponse = response.body();

                    mData.Rec.Inspectors.id = itemResponse.id;
                    mData.Rec.Inspectors.name = itemResponse.name;
                    mData.Rec.Inspectors.phone = itemResponse.phone;
                    mData.Rec.Inspectors.address = itemResponse.address;
                    mData.Rec.Inspectors.tokenApp = itemResponse.tokenApp;
                    mData.Rec.Inspectors.country = itemResponse.country;
                    mData.Rec.Inspectors.state = itemResponse.state;
                    mData.Rec.Inspectors.city = itemResponse.city;
                    mData.Rec.Inspectors.zipCode = itemResponse.zipCode;
                    mData.Rec.Inspectors.changePwEnable = itemResponse.changePwEnable;
                    mData.Rec.Inspectors.level = itemResponse.level;
                    mData.Rec.Inspectors.adminId = itemResponse.adminId;
                    mData.Rec.Inspectors.companyName = itemResponse.companyName;
                    mData.Rec.Inspectors.companyLogoUrl = itemResponse.companyLogoUrl;
                    mData.Rec.Inspectors.lastName = itemResponse.lastName;
                    // login picks both the next step and the id used for failures:
                    // RESULT_GET_INSPECTOR when true, RESULT_GET_LOGIN when false.
                    if (login) {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_INSPECTOR, true, response.code(), mData);
                    } else {
                        // Passes mData.Rec.Inspectors.id, the value just copied from the response,
                        // rather than the inspectors_id argument.
                        customerGet(tokenApp, mData.Rec.Inspectors.id);
                    }
                } else {
                    if (login) {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_INSPECTOR, false, response.code(), mData);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, response.code(), mData);
                    }
                }
            }

            @Override
            public void onFailure(Call<Inspectors> call, Throwable t) {
                Log.e(TAG, "inspectorGet onFailure");
                if (login) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_INSPECTOR, false, 0, mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, 0, mData);
                }
            }
        });
    }

    /**
     * Loads a second profile into mData.Rec.adminInspector, so the inspector's own record in
     * mData.Rec.Inspectors stays as it was. Reports RESULT_GET_ADMIN_DATA on every outcome.
     */
    public void getAdminData(String token, String id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.getAdmin getAdmin = retrofit.create(Inspectors.getAdmin.class);

        getAdmin.bySn(id).enqueue(new Callback<Inspectors>() {
            @Override
            public void onResponse(Call<Inspectors> call, Response<Inspectors> response) {
                // Logs under the same text as inspectorGet, so the log alone does not show which
                // of the two methods ran; the listener's result id does.
                Log.e(TAG, "inspectorGet");
                if (response.isSuccessful()) {

                    final Inspectors itemResponse = response.body();

                    mData.Rec.adminInspector.id = itemResponse.id;
                    mData.Rec.adminInspector.name = itemResponse.name;
                    mData.Rec.adminInspector.phone = itemResponse.phone;
                    mData.Rec.adminInspector.address = itemResponse.address;
                    mData.Rec.adminInspector.tokenApp = itemResponse.tokenApp;
                    mData.Rec.adminInspector.country = itemResponse.country;
                    mData.Rec.adminInspector.state = itemResponse.state;
                    mData.Rec.adminInspector.city = itemResponse.city;
                    mData.Rec.adminInspector.zipCode = itemResponse.zipCode;
                    mData.Rec.adminInspector.changePwEnable = itemResponse.changePwEnable;
                    mData.Rec.adminInspector.level = itemResponse.level;
                    mData.Rec.adminInspector.adminId = itemResponse.adminId;
                    mData.Rec.adminInspector.companyName = itemResponse.companyName;
                    mData.Rec.adminInspector.companyLogoUrl = itemResponse.companyLogoUrl;
                    mData.Rec.adminInspector.lastName = itemResponse.lastName;
                }

                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_ADMIN_DATA, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Inspectors> call, Throwable t) {
                Log.e(TAG, "inspectorGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_ADMIN_DATA, false, 0, mData);
            }
        });
    }

    /**
     * Fetches all devices linked to the inspector and rebuilds mData.Rec.Devices as parallel lists
     * with one entry per device. It is the last step of both login chains, so it reports
     * RESULT_GET_LOGIN rather than an id of its own.
     */
    public void inspectorsGetDevice(String tokenApp, String id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        Retrofit retrofitGetDevice = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Built on a local Retrofit rather than the retrofit field, so this call leaves that field
        // as the previous request set it.
        Inspectors.deviceGet get_device_no = retrofitGetDevice.create(Inspectors.deviceGet.class);

        get_device_no.getDevice(id).enqueue(new Callback<List<Device>>() {
            @Override
            public void onResponse(Call<List<Device>> call, Response<List<Device>> response) {
                if (response.isSuccessful()) {
                    final List<Device> itemResponse = response.body();
                    // getDeviceNo records the device count. Every list is then replaced with a new
                    // empty one, so no entries from an earlier fetch remain when the loop appends.
                    mData.Rec.getDeviceNo = itemResponse.size();
                    mData.Rec.Devices.sn = new ArrayList<>();
                    mData.Rec.Devices.expNo = new ArrayList<>();
                    mData.Rec.Devices.dateTime = new ArrayList<>();
                    mData.Rec.Devices.calibrationDate = new ArrayList<>();
                    mData.Rec.Devices.status = new ArrayList<>();
                    mData.Rec.Devices.radonValue = new ArrayList<>();
                    mData.Rec.Devices.processTime = new ArrayList<>();
                    mData.Rec.Devices.temperature = new ArrayList<>();
                    mData.Rec.Devices.humidity = new ArrayList<>();
                    mData.Rec.Devices.unit = new ArrayList<>();
                    mData.Rec.Devices.tempUnit = new ArrayList<>();
                    mData.Rec.Devices.warnLevel = new ArrayList<>();
                    mData.Rec.Devices.ssid = new ArrayList<>();
                    mData.Rec.Devices.waitNowTime = new ArrayList<>();
                    mData.Rec.Devices.measNowTime = new ArrayList<>();
                    mData.Rec.Devices.avgRadon24h = new ArrayList<>();
                    mData.Rec.Devices.avgRadon48h = new ArrayList<>();
                    mData.Rec.Devices.avgRadon72h = new ArrayList<>();
                    mData.Rec.Devices.avgRadon1mon = new ArrayList<>();
                    mData.Rec.Devices.notiEnable = new ArrayList<>();
                    mData.Rec.Devices.notiTime = new ArrayList<>();
                    mData.Rec.Devices.warnEnable = new ArrayList<>();
                    mData.Rec.Devices.location = new ArrayList<>();
                    mData.Rec.Devices.latitude = new ArrayList<>();
                    mData.Rec.Devices.longitude = new ArrayList<>();
                    mData.Rec.Devices.timeZone = new ArrayList<>();
                    for (Device device : itemResponse) {
                        mData.Rec.Devices.sn.add(device.sn);
                        mData.Rec.Devices.expNo.add(device.expNo);
                        // dateTime and calibrationDate are appended only when present, so these
                        // two lists can end up shorter than sn. Index i in them then refers to the
                        // i-th device that had a value. For devices A (dateTime set), B (null) and
                        // C (set), sn holds A, B, C while dateTime holds only A's and C's values.
                        if (device.dateTime != null) {
                            // replace turns every 'T' in the timestamp into a space, not just the
                            // first one.
                            mData.Rec.Devices.dateTime.add(device.dateTime.replace("T", " "));
                        }
                        if (device.calibrationDate != null) {
                            mData.Rec.Devices.calibrationDate.add(device.calibrationDate.replace("T", " "));
                        }
                        mData.Rec.Devices.status.add(device.status);
                        mData.Rec.Devices.radonValue.add(device.radonValue);
                        mData.Rec.Devices.processTime.add(device.processTime);
                        mData.Rec.Devices.temperature.add(device.temperature);
                        mData.Rec.Devices.humidity.add(device.humidity);
                        mData.Rec.Devices.unit.add(device.unit);
                        mData.Rec.Devices.tempUnit.add(device.tempUnit);
                        mData.Rec.Devices.warnLevel.add(device.warnLevel);
                        mData.Rec.Devices.ssid.add(device.ssid);
                        mData.Rec.Devices.waitNowTime.add(device.waitNowCnt);
                        mData.Rec.Devices.measNowTime.add(device.measNowCnt);
                        mData.Rec.Devices.avgRadon24h.add(device.avgRadon24h);
                        mData.Rec.Devices.avgRadon48h.add(device.avgRadon48h);
                        mData.Rec.Devices.avgRadon72h.add(device.avgRadon72h);
                        mData.Rec.Devices.avgRadon1mon.add(device.avgRd7day);
                        mData.Rec.Devices.notiEnable.add(device.notiEnable);
                        mData.Rec.Devices.notiTime.add(device.notiTime);
                        mData.Rec.Devices.warnEnable.add(device.warnEnable);
                        mData.Rec.Devices.location.add(device.location);
                        mData.Rec.Devices.latitude.add(device.latitude);
                        mData.Rec.Devices.longitude.add(device.longitude);
                        mData.Rec.Devices.timeZone.add(device.timeZone);
                    }
                }
                Log.e(TAG, "userGet : " + response.isSuccessful());
                // Reports even after a non-2xx status. In that case the device lists keep their
                // previous contents while result is false.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<List<Device>> call, Throwable t) {
                Log.e(TAG, "onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOGIN, false, 0, mData);
            }
        });
    }

    /**
     * Checks a serial number before a device is added. A 2xx reports true. FORBIDDEN hands over to
     * inspectorGroupsForAddDevice, whose own result id then reaches the listener. Any other status
     * reports true only when it equals NOT_FOUND. result alone therefore does not separate the 2xx
     * case from NOT_FOUND; code does.
     */
    public void deviceGetForAddDevice(String tokenApp, String sn) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.getForSetting get_device_no = retrofit.create(Device.getForSetting.class);

        // Only the status code decides the branch; the response body is never read.
        get_device_no.getDevice(sn).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                if (response.isSuccessful()) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_FOR_ADD_DEVICE, true, response.code(), mData);
                } else {
                    if (response.code() == Struct.API_Response.FORBIDDEN) {
                        inspectorGroupsForAddDevice(tokenApp, sn);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_FOR_ADD_DEVICE, response.code() == Struct.API_Response.NOT_FOUND, response.code(), mData);
                    }

                }
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                Log.e(TAG, "deviceGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_FOR_ADD_DEVICE, false, 0, mData);
            }
        });
    }

    /**
     * Loads the group entries for a serial into mData.Rec.InspectorGroup and reports
     * RESULT_GET_DEVICE_ADMIN_FOR_ADD. deviceGetForAddDevice reaches it after a FORBIDDEN reply.
     */
    public void inspectorGroupsForAddDevice(String tokenApp, String sn) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        InspectorsGroups.getDevice inspectorsGroupsGet = retrofit.create(InspectorsGroups.getDevice.class);

        inspectorsGroupsGet.getDevice(sn).enqueue(new Callback<List<InspectorsGroups>>() {
            @Override
            public void onResponse(Call<List<InspectorsGroups>> call, Response<List<InspectorsGroups>> response) {
                if (response.isSuccessful()) {
                    final List<InspectorsGroups> itemResponse = response.body();
                    // The three lists are rebuilt from empty and filled in response order, so
                    // index i of inspectorId, level and devSn describes the same group entry.
                    mData.Rec.InspectorGroup.inspectorId = new ArrayList<>();
                    mData.Rec.InspectorGroup.level = new ArrayList<>();
                    mData.Rec.InspectorGroup.devSn = new ArrayList<>();
                    for (InspectorsGroups i_group : itemResponse) {
                        mData.Rec.InspectorGroup.inspectorId.add(i_group.inspectorId);
                        mData.Rec.InspectorGroup.level.add(i_group.level);
                        mData.Rec.InspectorGroup.devSn.add(i_group.devSn);
                    }
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_ADMIN_FOR_ADD, true, response.code(), mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_ADMIN_FOR_ADD, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<List<InspectorsGroups>> call, Throwable t) {
                Log.e(TAG, "inspectorGroupsForAddDevice onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_ADMIN_FOR_ADD, false, 0, mData);
            }
        });
    }

    /**
     * Looks through the group entries of a serial for a level-0 entry that belongs to inspectorID.
     * When one is found it continues to deviceGet for that serial. Otherwise it reports
     * RESULT_GET_DEVICE_ADMIN with false, leaving the other level-0 inspector id in
     * mData.readInspectionId.
     */
    public void inspectorGroupsFindDevice(String tokenApp, String inspectorID, String sn) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        InspectorsGroups.getDevice get_device_no = retrofit.create(InspectorsGroups.getDevice.class);

        // Queries the same group endpoint as inspectorGroupsForAddDevice but does not store the
        // entry lists. Only the search outcome and readInspectionId are kept.
        get_device_no.getDevice(sn).enqueue(new Callback<List<InspectorsGroups>>() {
            @Override
            public void onResponse(Call<List<InspectorsGroups>> call, Response<List<InspectorsGroups>> response) {
                if (response.isSuccessful()) {
                    final List<InspectorsGroups> itemResponse = response.body();

                    boolean findTrue = false;

                    for (InspectorsGroups devices : itemResponse) {
                        // Only level-0 entries count. Each level-0 entry that does not match
                        // overwrites mData.readInspectionId, so after the loop it holds the last
                        // such id seen before a match or the end. Entries (X,0), (Y,1), (Z,0) with
                        // inspectorID W leave readInspectionId at Z and findTrue false.
                        if (devices.level == 0) {
                            if (inspectorID.equals(devices.inspectorId)) {
                                findTrue = true;
                                break;
                            }else{
                                mData.readInspectionId = devices.inspectorId;
                            }
                        }
                    }

                    if (findTrue) {
                        // Passes 0 as deviceGet's id selector and the serial in its recovery_code
                        // position. Which deviceGet branch runs depends on how 0 compares with
                        // Struct.API.MENU_CLOUD and GET_DEVICE_FOR_DELETE.
                        deviceGet(tokenApp, 0, sn);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_ADMIN, false, response.code(), mData);
                    }
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_ADMIN, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<List<InspectorsGroups>> call, Throwable t) {
                Log.e(TAG, "deviceGet onFailure");
                // A transport failure reports RESULT_GET_DEVICE_FOR_ADD_DEVICE rather than
                // RESULT_GET_DEVICE_ADMIN, so the listener receives a different id here than for
                // the other outcomes.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_FOR_ADD_DEVICE, false, 0, mData);
            }
        });
    }

    /**
     * Creates the group entry that links inspector id to serial, with 0 in the first and last
     * positions, and reports RESULT_POST_DEVICE. devicePost calls it after registering a device,
     * so both steps share one result id.
     */
    public void inspectorGroupsPost(String tokenApp, String id, String sn) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        InspectorsGroups.inspectorsGroupsPost inspectorsGroupsPost = retrofit.create(InspectorsGroups.inspectorsGroupsPost.class);
        inspectorsGroupsPost.inspectorsGroupsPost(0, id, sn, 0).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "deviceGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE, false, 0, mData);
            }
        });
    }

    /**
     * Loads the customers of an inspector into mData.Rec.Customers as parallel lists, with their
     * count in getNo. Reports RESULT_GET_CUSTOMER whether or not the status was 2xx. inspectorGet
     * chains here when its login flag is false.
     */
    public void customerGet(String tokenApp, String id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Customer.customerApi customerGet = retrofit.create(Customer.customerApi.class);

        // On success each list is rebuilt and filled in response order, so index i refers to the
        // same customer in all nine lists.
        customerGet.getUseInspectorId(id).enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {
                if (response.isSuccessful()) {
                    final List<Customer> itemResponse = response.body();
                    mData.Rec.Customers.getNo = itemResponse.size();
                    mData.Rec.Customers.id = new ArrayList<>();
                    mData.Rec.Customers.inspectorId = new ArrayList<>();
                    mData.Rec.Customers.name = new ArrayList<>();
                    mData.Rec.Customers.phone = new ArrayList<>();
                    mData.Rec.Customers.address = new ArrayList<>();
                    mData.Rec.Customers.country = new ArrayList<>();
                    mData.Rec.Customers.state = new ArrayList<>();
                    mData.Rec.Customers.city = new ArrayList<>();
                    mData.Rec.Customers.zipCode = new ArrayList<>();
                    for (Customer customer : itemResponse) {
                        mData.Rec.Customers.id.add(customer.id);
                        mData.Rec.Customers.inspectorId.add(customer.inspectorId);
                        mData.Rec.Customers.name.add(customer.name);
                        mData.Rec.Customers.phone.add(customer.phone);
                        mData.Rec.Customers.address.add(customer.address);
                        mData.Rec.Customers.country.add(customer.country);
                        mData.Rec.Customers.state.add(customer.state);
                        mData.Rec.Customers.city.add(customer.city);
                        mData.Rec.Customers.zipCode.add(customer.zipCode);
                    }
                }
                Log.e(TAG, "customerApi : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_CUSTOMER, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {
                Log.e(TAG, "customerApi onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_CUSTOMER, false, 0, mData);
            }
        });
    }

    /**
     * Updates one customer and reports RESULT_PUT_CUSTOMER. The int id is passed twice, as both
     * the first and the second argument of put.
     */
    public void customerPut(String tokenApp, int id, String inspector_id, String name, String phone, String adress, String country, String state, String city, String zipCode) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Customer.customerApi customerPut = retrofit.create(Customer.customerApi.class);

        customerPut.put(id, id, inspector_id, name, phone, adress, country, state, city, zipCode).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "customerPut : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_CUSTOMER, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "customerPut onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_CUSTOMER, false, 0, mData);
            }
        });
    }

    /**
     * Creates a customer and reports RESULT_POST_CUSTOMER. 0 goes in the second position, and
     * inspector_id fills both the first and third.
     */
    public void customerPost(String tokenApp, String inspector_id, String name, String phone, String adress, String country, String state, String city, String zipCode) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Customer.customerApi customerPost = retrofit.create(Customer.customerApi.class);
        customerPost.post(inspector_id, 0, inspector_id, name, phone, adress, country, state, city, zipCode).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "customerPost : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_CUSTOMER, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "customerPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_CUSTOMER, false, 0, mData);
            }
        });
    }

    /**
     * Registers a device. After a 2xx it links the device to the inspector through
     * inspectorGroupsPost, whose callback delivers RESULT_POST_DEVICE. The fixed literals after
     * recovery_code are sent unchanged on every call.
     */
    public void devicePost(String token, String recovery_code, String inspectorID, String sn, String devicePW,
                           String MobileId, String MobileKey, String timezone, float lat, float lng, String address) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Device.devicePost devicePost = retrofit.create(Device.devicePost.class);

        devicePost.devicePost(sn, recovery_code, "RD200PRO", 1, "1200", 1, devicePW, MobileId, MobileKey, timezone,
                lat, lng, address).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "devicePost : " + response.code());
                if (response.isSuccessful()) {
                    inspectorGroupsPost(token, inspectorID, sn);
                } else {
                    // A non-2xx registration reports code 0 rather than the HTTP status, so by
                    // code alone the listener cannot tell it from a transport failure.
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE, false, 0, mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "devicePost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE, false, 0, mData);
            }
        });
    }

    /**
     * Fetches one device into mData.Rec.Device. When id equals Struct.API.MENU_CLOUD, the device
     * status decides how far the chain runs, ending in RESULT_GET_DEVICE, RESULT_GET_EXPID or
     * RESULT_GET_LOG. For any other id it reports RESULT_GET_DEVICE as soon as the copy is done.
     */
    public void deviceGet(String token, int id, String recovery_code) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Device.getDevice get_device_no = retrofit.create(Device.getDevice.class);

        get_device_no.deviceSn(recovery_code).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                Log.e(TAG, "deviceGet : " + response.code());
                if (response.isSuccessful()) {
                    final Device itemResponse = response.body();
                    mData.Rec.Device.sn = itemResponse.sn;
                    // dateTime is overwritten only when present, so a device without one leaves
                    // the previous device's value in the buffer.
                    if (itemResponse.dateTime != null) {
                        mData.Rec.Device.dateTime = itemResponse.dateTime.replace("T", " ");
                    }
                    mData.Rec.Device.status = itemResponse.status;
                    mData.Rec.Device.location = itemResponse.location;
                    mData.Rec.Device.unit = itemResponse.unit;
                    mData.Rec.Device.processTime = itemResponse.processTime;
                    mData.Rec.Device.radonValue = itemResponse.radonValue;
                    mData.Rec.Device.tempUnit = itemResponse.tempUnit;
                    mData.Rec.Device.temperature = itemResponse.temperature;
                    mData.Rec.Device.humidity = itemResponse.humidity;
                    mData.Rec.Device.waitNowTime = itemResponse.waitNowCnt;
                    mData.Rec.Device.measNowTime = itemResponse.measNowCnt;
                    mData.Rec.Device.avgRadon24h = itemResponse.avgRadon24h;
                    mData.Rec.Device.avgRadon48h = itemResponse.avgRadon48h;
                    mData.Rec.Device.avgRadon72h = itemResponse.avgRadon72h;
                    mData.Rec.Device.avgRadon7day = itemResponse.avgRd7day;
                    mData.Rec.Device.inspectorId = itemResponse.inspectorId;
                    if (id == Struct.API.MENU_CLOUD) {
                        // Only the listed statuses produce a callback from this switch. A status
                        // that matches none of the cases ends the response without notifying the
                        // listener.
                        switch (mData.Rec.Device.status) {
                            // READY reports true at once, without fetching an experiment or logs.
                            case Struct.dSts.READY:
                                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, true, response.code(), mData);
                                break;
                            case Struct.dSts.WAIT:
                            case Struct.dSts.RUN:
                            case Struct.dSts.DONE:
                            case Struct.dSts.FORCED_STOP:
                                // These statuses need an experiment number. With one, the
                                // experiment is loaded and then its logs. Without one, the
                                // listener gets RESULT_GET_DEVICE with false.
                                if (itemResponse.expNo != null) {
                                    // expNo must be stored before the experiment fetch, because
                                    // expGetUseExpId reads it back from the buffer when it
                                    // requests the logs.
                                    mData.Rec.Device.expNo = itemResponse.expNo;
                                    expGetUseExpId(true, token, mData.Rec.Device.expNo);
                                } else {
                                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, false, response.code(), mData);
                                }
                                break;
                            case Struct.dSts.CONTINUOUS:
                            case Struct.dSts.CONTINUOUS_STOP:
                                // For statuses 5 and 6, expNo is stored even when it is null, and
                                // its logs are requested at once without fetching the experiment.
                                mData.Rec.Device.expNo = itemResponse.expNo;
                                logGet(1, token, mData.Rec.Device.expNo);
                                break;
                        }
                    } else {
                        // Outside MENU_CLOUD mode the device data is reported as soon as it is
                        // copied, whatever the device status.
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, response.isSuccessful(), response.code(), mData);
                    }
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, response.isSuccessful(), response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                Log.e(TAG, "deviceGet onFailure");
                // A transport failure reaches the listener only for the GET_DEVICE_FOR_DELETE and
                // MENU_CLOUD selectors, both with RESULT_GET_DEVICE. For any other id no callback
                // follows.
                if (id == Struct.API.GET_DEVICE_FOR_DELETE) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, false, 0, mData);
                } else if (id == Struct.API.MENU_CLOUD) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE, false, 0, mData);
                }
            }
        });
    }

    /**
     * Fetches a device's calibration date with no Token_App header and reports
     * RESULT_GET_DEVICE_CALDT. The date is stored, with 'T' replaced by a space, only when the
     * response carries one.
     */
    public void deviceCaldtGet(String id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.getDeviceCalDt get_device_no = retrofit.create(Device.getDeviceCalDt.class);
        get_device_no.deviceSn(id).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                Log.e(TAG, "deviceCaldtGet : " + response.code());
                if (response.isSuccessful()) {
                    final Device itemResponse = response.body();
                    mData.Rec.Device.sn = itemResponse.sn;
                    if (itemResponse.calibrationDate != null) {
                        mData.Rec.Device.calibrationDate = itemResponse.calibrationDate.replace("T", " ");
                    }
                }
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_CALDT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                Log.e(TAG, "deviceCaldtGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_DEVICE_CALDT, false, 0, mData);
            }
        });
    }

    /**
     * Sends the start settings through setStart, with recovery_code twice and 0 in the last two
     * positions. When recovery_code equals devicePW, the listener gets RESULT_PUT_DEVICE at once.
     * Otherwise the experiment is created through expPost, and the final id is RESULT_POST_EXP.
     */
    public void devicePutMeasSetting(String tokenApp, String id, String recovery_code, int status, int var, int temp,
                                     String devicePW, double lat, double lng, String phone, String adderss,
                                     int waitTime, int measTime, int wifiStatus, int display, String caldt, String mobileid, String mobilekey) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", tokenApp)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.putDevice devicePut = retrofit.create(Device.putDevice.class);
        devicePut.setStart(recovery_code, recovery_code, id, status, var, temp, devicePW, lat, lng, phone, adderss, 0, 0).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "devicePutNewDevice : " + response.code());
                if (response.isSuccessful()) {
                    if (recovery_code.equals(devicePW)) {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE, true, response.code(), mData);
                    } else {
                        // This method's id becomes expPost's inspectionId, and 0 becomes expPost's
                        // id. waitTime, measTime, wifiStatus, display, mobileid, caldt and
                        // mobilekey are used only on this path.
                        expPost(tokenApp, id, 0, recovery_code, devicePW,
                                lat, lng, status, waitTime, measTime, wifiStatus, display, mobileid, caldt, mobilekey);
                    }
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "devicePutNewDevice onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE, false, 0, mData);
            }
        });
    }

    /**
     * Sets a device status through setStopReady and branches on the id selector. 0 continues with
     * expOnlyStatusUpdate, using devicePW as the experiment id. 1 reports
     * RESULT_PUT_INSPECTION_ONLY_STATUS. Any other value reports RESULT_PUT_DEVICE_STATUS. Several
     * finishing chains here end by calling it with 2.
     */
    public void devicePutStatus(int id, String token, String recovery_code, int status, String devicePW, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.putDevice devicePut = retrofit.create(Device.putDevice.class);
        // recovery_code fills the first two positions, followed by the new status.
        devicePut.setStopReady(recovery_code, recovery_code, status).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "devicePutStatus : " + response.code());
                // Selector 0 moves on whether or not the device update returned 2xx, so a rejected
                // device status is not reported on that path.
                if (id == 0) {
                    expOnlyStatusUpdate(token, devicePW, status, ins_id);
                } else if (id == 1) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTION_ONLY_STATUS, response.isSuccessful(), response.code(), mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE_STATUS, response.isSuccessful(), response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "devicePutStatus onFailure");
                // A transport failure reports RESULT_PUT_DEVICE_STATUS for every selector,
                // including 0 and 1.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE_STATUS, false, 0, mData);
            }
        });
    }

    //디바이스 쇼츠 폐기용.
    public void devicePutForDelete(String token, String recovery_code) {
        // Deletes the device record for recovery_code and reports RESULT_DEVICE_DELETE. Any HTTP
        // response, even a non-2xx one, arrives with result true and its status code. Only a
        // transport failure gives false, so the caller must check code.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.deleteDevivce deleteDevice = retrofit.create(Device.deleteDevivce.class);
        deleteDevice.delete(recovery_code).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "devicePutForDelete : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_DEVICE_DELETE, true, response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "devicePutForDelete onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_DEVICE_DELETE, false, 0, mData);
            }
        });
    }

    /**
     * Creates the experiment record from the measurement settings and reports RESULT_POST_EXP.
     * devicePutMeasSetting reaches it after the device has accepted the start.
     */
    public void expPost(String token, String inspectionId, int id, String recovery_code, String devicePW,
                        double lat, double lng, int status, int waitTime, int measTime, int wifiStatus, int display, String mobileid, String caldt, String mobilekey) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPost expPost = retrofit.create(Experiment.expPost.class);

        // The argument order follows the expPost service method, which starts with devicePW and
        // recovery_code rather than with inspectionId.
        expPost.expPost(devicePW, recovery_code, inspectionId, id, lat,
                lng, status, waitTime, measTime, wifiStatus, display, mobileid, caldt, mobilekey).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expPost : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_EXP, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_EXP, false, 0, mData);
            }
        });
    }

    /**
     * Re-sends a stored experiment from logdata.Send.sInspection. Its eventType and eventDt arrays
     * must each have at least 10 elements, because indices 0 to 9 are read before the request is
     * built, whatever evtNo says. The callbacks pass logdata instead of mData back to the
     * listener, so the caller gets the record it retried.
     */
    public void expPostRetry(String token, API_DataBuffer logdata) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPost expPost = retrofit.create(Experiment.expPost.class);

        // The fourth argument is the literal 0 rather than a stored field.
        expPost.expPostRetry(logdata.Send.sInspection.id, logdata.Send.sInspection.sn,
                logdata.Send.sInspection.inspectorId, 0, logdata.Send.sInspection.latitude,
                logdata.Send.sInspection.longitude, logdata.Send.sInspection.startTime,
                logdata.Send.sInspection.endTime, logdata.Send.sInspection.measStatus, logdata.Send.sInspection.waitSetTime,
                logdata.Send.sInspection.measSetTime, logdata.Send.sInspection.wifiUplod, logdata.Send.sInspection.dispOnOff,
                logdata.Send.sInspection.mobileId, logdata.Send.sInspection.mobileKey, logdata.Send.sInspection.evtNo,
                logdata.Send.sInspection.eventType[0], logdata.Send.sInspection.eventDt[0], logdata.Send.sInspection.eventType[1],
                logdata.Send.sInspection.eventDt[1], logdata.Send.sInspection.eventType[2], logdata.Send.sInspection.eventDt[2],
                logdata.Send.sInspection.eventType[3], logdata.Send.sInspection.eventDt[3], logdata.Send.sInspection.eventType[4],
                logdata.Send.sInspection.eventDt[4], logdata.Send.sInspection.eventType[5], logdata.Send.sInspection.eventDt[5],
                logdata.Send.sInspection.eventType[6], logdata.Send.sInspection.eventDt[6], logdata.Send.sInspection.eventType[7],
                logdata.Send.sInspection.eventDt[7], logdata.Send.sInspection.eventType[8], logdata.Send.sInspection.eventDt[8],
                logdata.Send.sInspection.eventType[9], logdata.Send.sInspection.eventDt[9]
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expPostRetry : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_EXP_RETRY, response.isSuccessful(), response.code(), logdata);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expPostRetry onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_EXP_RETRY, false, 0, logdata);
            }
        });

    }

    /**
     * Updates only the experiment status. After a 2xx it continues to devicePutStatus with
     * selector 2, so success ends in RESULT_PUT_DEVICE_STATUS while failures here report
     * RESULT_PUT_INSPECTION_ONLY_STATUS.
     */
    public void expOnlyStatusUpdateForFinish(String token, String devicePw, String recovery_code, int status, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);
        // recovery_code fills the two positions that expOnlyStatusUpdate fills with inspectionId.
        expPut.onlyStatus(recovery_code, recovery_code, ins_id, status).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expOnlyStatusUpdateForFinish : " + response.code());
                if (response.isSuccessful()) {
                devicePutStatus(2, token, devicePw, 0, recovery_code, ins_id);
                } else {
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTION_ONLY_STATUS, false, 0, mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expOnlyStatusUpdateForFinish onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTION_ONLY_STATUS, false, 0, mData);
            }
        });

    }

    /**
     * Updates only the status of experiment inspectionId and reports
     * RESULT_PUT_INSPECTION_ONLY_STATUS. devicePutStatus reaches it for selector 0.
     */
    public void expOnlyStatusUpdate(String token, String inspectionId, int status, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);

        expPut.onlyStatus(inspectionId, inspectionId, ins_id, status).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expPost : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTION_ONLY_STATUS, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTION_ONLY_STATUS, false, 0, mData);
            }
        });
    }

    /**
     * Finishes an experiment in three steps: this update, then logDataArrayPost for postLogs, then
     * devicePutStatus with selector 2. The ten get calls run before the request is built, so
     * eventType and eventDt must each hold at least 10 entries even when eventNo is smaller, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void expUpdate(String token, String inspectionId, String devicePW, String startTime, String endTime, int status, int eventNo, ArrayList<Integer> eventType, ArrayList<String> eventDt,
                          List<LogsPost> postLogs, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);
        expPut.update(inspectionId, inspectionId, ins_id, devicePW, startTime, endTime, status, eventNo,
                eventType.get(0), eventDt.get(0),
                eventType.get(1), eventDt.get(1),
                eventType.get(2), eventDt.get(2),
                eventType.get(3), eventDt.get(3),
                eventType.get(4), eventDt.get(4),
                eventType.get(5), eventDt.get(5),
                eventType.get(6), eventDt.get(6),
                eventType.get(7), eventDt.get(7),
                eventType.get(8), eventDt.get(8),
                eventType.get(9), eventDt.get(9)
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expUpdate : " + response.code());
                if (response.isSuccessful()) {
                    // devicePW is passed on as logDataArrayPost's recovery_code and from there to
                    // devicePutStatus. The whole chain succeeds only when all three steps return
                    // 2xx.
                    logDataArrayPost(token, devicePW, postLogs, ins_id);
                } else {
                    // A failure at this first step reports RESULT_UPDATE_EXP. The later steps
                    // report under their own ids, RESULT_POST_LOG and RESULT_PUT_DEVICE_STATUS.
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_UPDATE_EXP, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expUpdate onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_UPDATE_EXP, false, 0, mData);
            }
        });
    }

    /**
     * Assigns a client id to experiment inspectionId, sending inspectionId twice, and reports
     * RESULT_UPDATE_EXP_CLIENT.
     */
    public void expUpdateClient(String token, String inspectionId, int clientId, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);

        expPut.onlyClient(inspectionId, inspectionId, ins_id, clientId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expUpdateClient : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_UPDATE_EXP_CLIENT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expUpdateClient onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_UPDATE_EXP_CLIENT, false, 0, mData);
            }
        });
    }

    /**
     * Loads one experiment by id into mData.Rec.Experiment as single-element lists, so readers use
     * index 0. With cloud true it continues to logGet, and the final result is RESULT_GET_LOG.
     * With cloud false it reports RESULT_GET_EXPID.
     */
    public void expGetUseExpId(boolean cloud, String token, String id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Experiment.expGet inspectionGet = retrofit.create(Experiment.expGet.class);

        inspectionGet.expId(id).enqueue(new Callback<Experiment>() {
            @Override
            public void onResponse(Call<Experiment> call, Response<Experiment> response) {
                Log.e(TAG, "expGetUseExpId : " + response.code());
                if (response.isSuccessful()) {
                    final Experiment itemResponse = response.body();
                    // All seventeen lists are replaced before filling, so after a success each
                    // holds exactly one entry for this experiment.
                    mData.Rec.Experiment.id = new ArrayList<>();
                    mData.Rec.Experiment.sn = new ArrayList<>();
                    mData.Rec.Experiment.latitude = new ArrayList<>();
                    mData.Rec.Experiment.longitude = new ArrayList<>();
                    mData.Rec.Experiment.customerId = new ArrayList<>();
                    mData.Rec.Experiment.inspectorId = new ArrayList<>();
                    mData.Rec.Experiment.startTime = new ArrayList<>();
                    mData.Rec.Experiment.endTime = new ArrayList<>();
                    mData.Rec.Experiment.waitSetTime = new ArrayList<>();
                    mData.Rec.Experiment.measSetTime = new ArrayList<>();
                    mData.Rec.Experiment.wifiUplod = new ArrayList<>();
                    mData.Rec.Experiment.dispOnOff = new ArrayList<>();
                    mData.Rec.Experiment.measStatus = new ArrayList<>();
                    mData.Rec.Experiment.calibrationDate = new ArrayList<>();
                    mData.Rec.Experiment.evtNo = new ArrayList<>();
                    mData.Rec.Experiment.eventDt = new ArrayList<>();
                    mData.Rec.Experiment.eventType = new ArrayList<>();

                    mData.Rec.Experiment.id.add(itemResponse.id);
                    mData.Rec.Experiment.sn.add(itemResponse.sn);
                    mData.Rec.Experiment.latitude.add(itemResponse.latitude);
                    mData.Rec.Experiment.longitude.add(itemResponse.longitude);
                    mData.Rec.Experiment.customerId.add(itemResponse.customerId);
                    mData.Rec.Experiment.inspectorId.add(itemResponse.inspectorId);
                    // A missing start or end date becomes an empty string rather than being
                    // skipped, so both lists gain one entry per experiment, unlike the device
                    // timestamp lists.
                    if (itemResponse.startDate != null) {
                        mData.Rec.Experiment.startTime.add(itemResponse.startDate.replace("T", " "));
                    } else {
                        mData.Rec.Experiment.startTime.add("");
                    }
                    if (itemResponse.endDate != null) {
                        mData.Rec.Experiment.endTime.add(itemResponse.endDate.replace("T", " "));
                    } else {
                        mData.Rec.Experiment.endTime.add("");
                    }
                    mData.Rec.Experiment.waitSetTime.add(itemResponse.waitSetTime);
                    mData.Rec.Experiment.measSetTime.add(itemResponse.measSetTime);
                    mData.Rec.Experiment.wifiUplod.add(itemResponse.wifiUplod);
                    mData.Rec.Experiment.dispOnOff.add(itemResponse.dispOnOff);
                    mData.Rec.Experiment.measStatus.add(itemResponse.measStatus);
                    mData.Rec.Experiment.calibrationDate.add(itemResponse.calibrationDate);
                    mData.Rec.Experiment.evtNo.add(itemResponse.evtNo);
                    // eventDt and eventType each receive one array per experiment, sized by evtNo;
                    // the two helpers at the end of this class build them.
                    mData.Rec.Experiment.eventDt.add(inspectionEventDtReturn(itemResponse));
                    mData.Rec.Experiment.eventType.add(inspectionEventTypeReturn(itemResponse));
                    if (cloud) {
                        // Reads mData.Rec.Device.expNo, which deviceGet stored before calling
                        // here, rather than this method's id argument. A call with cloud true from
                        // elsewhere fetches the logs of whatever expNo the buffer holds.
                        logGet(1,token, mData.Rec.Device.expNo);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, true, response.code(), mData);
                    }
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Experiment> call, Throwable t) {
                Log.e(TAG, "expGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, false, 0, mData);
            }
        });
    }

    /**
     * Loads every experiment for a serial, filtered by ins_id, into the same parallel lists as
     * expGetUseExpId, one index per experiment, and reports RESULT_GET_EXPID.
     */
    public void expGetDeviceSn(String token, String sn, String ins_id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Experiment.expGet inspectionGet = retrofit.create(Experiment.expGet.class);

        inspectionGet.deviceSn(sn, ins_id).enqueue(new Callback<List<Experiment>>() {
            @Override
            public void onResponse(Call<List<Experiment>> call, Response<List<Experiment>> response) {
                Log.e(TAG, "expGetDeviceSn : " + response.code());
                if (response.isSuccessful()) {
                    final List<Experiment> itemResponse = response.body();
                    // The lists are rebuilt, so their length equals the number of experiments
                    // returned, and an empty response leaves all of them empty.
                    mData.Rec.Experiment.id = new ArrayList<>();
                    mData.Rec.Experiment.sn = new ArrayList<>();
                    mData.Rec.Experiment.latitude = new ArrayList<>();
                    mData.Rec.Experiment.longitude = new ArrayList<>();
                    mData.Rec.Experiment.customerId = new ArrayList<>();
                    mData.Rec.Experiment.inspectorId = new ArrayList<>();
                    mData.Rec.Experiment.startTime = new ArrayList<>();
                    mData.Rec.Experiment.endTime = new ArrayList<>();
                    mData.Rec.Experiment.waitSetTime = new ArrayList<>();
                    mData.Rec.Experiment.measSetTime = new ArrayList<>();
                    mData.Rec.Experiment.wifiUplod = new ArrayList<>();
                    mData.Rec.Experiment.dispOnOff = new ArrayList<>();
                    mData.Rec.Experiment.measStatus = new ArrayList<>();
                    mData.Rec.Experiment.calibrationDate = new ArrayList<>();
                    mData.Rec.Experiment.evtNo = new ArrayList<>();
                    mData.Rec.Experiment.eventDt = new ArrayList<>();
                    mData.Rec.Experiment.eventType = new ArrayList<>();

                    // Entries are appended in the order Reversed.reversed yields them, so index 0
                    // of each list is the first experiment of that iteration, which need not be
                    // the first of the response.
                    for (Experiment experiment : Reversed.reversed(itemResponse)) {
                        mData.Rec.Experiment.id.add(experiment.id);
                        mData.Rec.Experiment.sn.add(experiment.sn);
                        mData.Rec.Experiment.latitude.add(experiment.latitude);
                        mData.Rec.Experiment.longitude.add(experiment.longitude);
                        mData.Rec.Experiment.customerId.add(experiment.customerId);
                        mData.Rec.Experiment.inspectorId.add(experiment.inspectorId);
                        if (experiment.startDate != null) {
                            mData.Rec.Experiment.startTime.add(experiment.startDate.replace("T", " "));
                        } else {
                            mData.Rec.Experiment.startTime.add("");
                        }
                        if (experiment.endDate != null) {
                            mData.Rec.Experiment.endTime.add(experiment.endDate.replace("T", " "));
                        } else {
                            mData.Rec.Experiment.endTime.add("");
                        }
                        mData.Rec.Experiment.waitSetTime.add(experiment.waitSetTime);
                        mData.Rec.Experiment.measSetTime.add(experiment.measSetTime);
                        mData.Rec.Experiment.wifiUplod.add(experiment.wifiUplod);
                        mData.Rec.Experiment.dispOnOff.add(experiment.dispOnOff);
                        mData.Rec.Experiment.measStatus.add(experiment.measStatus);
                        mData.Rec.Experiment.calibrationDate.add(experiment.calibrationDate);
                        mData.Rec.Experiment.evtNo.add(experiment.evtNo);
                        mData.Rec.Experiment.eventDt.add(inspectionEventDtReturn(experiment));
                        mData.Rec.Experiment.eventType.add(inspectionEventTypeReturn(experiment));
                    }
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, true, response.code(), mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<List<Experiment>> call, Throwable t) {
                Log.e(TAG, "expGetDeviceSn onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID, false, 0, mData);
            }
        });
    }

    /**
     * Deletes an experiment and, when logDelete is set, its logs through logDataDelete. Either way
     * the chain ends at devicePutStatus with selector 2, so a full success reaches the listener as
     * RESULT_PUT_DEVICE_STATUS.
     */
    public void expDataDelete(String token, boolean logDelete, String expid, String recovery_code, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Experiment.expDelete inspectionDelete = retrofit.create(Experiment.expDelete.class);
        inspectionDelete.delete(expid).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expDataDelete : " + response.code());
                // Needs both a 2xx and exactly Struct.API_Response.OK. A 2xx status other than OK
                // is reported as a failed RESULT_DELETE_EXPID.
                if (response.isSuccessful() && response.code() == Struct.API_Response.OK) {
                    if (logDelete) {
                        logDataDelete(token, recovery_code, expid, ins_id);
                    } else {
                        // The empty string fills devicePW; devicePutStatus reads that argument
                        // only for selector 0.
                        devicePutStatus(2, token, recovery_code, 0, "", ins_id);
                    }
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_EXPID, false, response.code(), mData);
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expDataDelete onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_EXPID, false, 0, mData);
            }
        });
    }

    /**
     * Downloads logs into mData.Logs as five parallel arrays sized to the response. id 0 queries
     * getLogs(inId); any other value queries expId(inId). Timeouts are 60 seconds here, three
     * times the usual 20.
     */
    public void logGet(int id, String token, String inId) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Log.e(TAG, "logGet start");
        Logs.logGet logGet = retrofit.create(Logs.logGet.class);

        Callback<List<Logs>> callback = new Callback<List<Logs>>() {
            @Override
            public void onResponse(Call<List<Logs>> call, Response<List<Logs>> response) {
                if (response.isSuccessful()) {
                    final List<Logs> itemResponse = response.body();
                    // The arrays are reallocated on each success, and an empty response leaves all
                    // five with length 0. After a non-2xx status they keep the previous run's data
                    // while the listener receives false.
                    mData.Logs.ID = new int[itemResponse.size()];
                    mData.Logs.Value = new int[itemResponse.size()];
                    mData.Logs.DateTime = new String[itemResponse.size()];
                    mData.Logs.Temp = new float[itemResponse.size()];
                    mData.Logs.Humi = new int[itemResponse.size()];
                    int i = 0;
                    for (Logs logs : itemResponse) {
                        mData.Logs.ID[i] = logs.id;
                        mData.Logs.Value[i] = logs.radonValue;
                        mData.Logs.DateTime[i] = logs.dateTime.replace("T", " ");
                        mData.Logs.Temp[i] = logs.temperature;
                        mData.Logs.Humi[i] = logs.humidity;
                        i++;
                    }
                }
                Log.e(TAG, "logGet end");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOG, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<List<Logs>> call, Throwable t) {
                Log.e("Log onFailure : ", t + "  " + call);
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOG, false, 0, mData);
            }
        };
        // Both queries share one callback, so either path fills the buffer the same way and
        // reports RESULT_GET_LOG.
        if (id == 0) {
            logGet.getLogs(inId).enqueue(callback);
        } else {
            logGet.expId(inId).enqueue(callback);
        }
    }

    /**
     * Stores the timestamp of the last returned log in mData.Logs.lastDataDt and reports
     * RESULT_GET_LAST_LOG.
     */
    public void logLastDataGet(String token, String expid) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Log.e(TAG, "logGet start");
        Logs.logGet logGet = retrofit.create(Logs.logGet.class);

        Callback<List<Logs>> callback = new Callback<List<Logs>>() {
            @Override
            public void onResponse(Call<List<Logs>> call, Response<List<Logs>> response) {
                if (response.isSuccessful()) {
                    final List<Logs> itemResponse = response.body();
                    // Each pass overwrites lastDataDt, leaving the final element's value. An empty
                    // list leaves the old value in place, while a transport failure below clears
                    // it to an empty string.
                    for (Logs logs : itemResponse) {
                        mData.Logs.lastDataDt = logs.dateTime.replace("T", " ");
                    }
                }
                Log.e(TAG, "logLastDataGet end");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LAST_LOG, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<List<Logs>> call, Throwable t) {
                mData.Logs.lastDataDt = "";
                Log.e("logLastDataGet err : ", t + "  " + call);
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LAST_LOG, false, 0, mData);
            }
        };
        // lastData is a separate service method from getLogs and expId. This method keeps only the
        // final element of whatever list it returns.
        logGet.lastData(expid).enqueue(callback);
    }

    //Inspector : sign up
    public void inspectorSignUp(String userid, String password, String name, boolean authDisable, String Address, String token) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Registers an inspector without a Token_App header, and the token argument travels in the
        // request itself. authDisable is inverted into the int sent, so false sends 1 and true
        // sends 0. Reports RESULT_SIGN_UP.
        Inspectors.inspectorPost inspectorPost = retrofit.create(Inspectors.inspectorPost.class);
        inspectorPost.signUp(userid, password, name, token, Address, !authDisable ? 1 : 0).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "inspectorSignUp");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_SIGN_UP, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "inspectorSignUp onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_SIGN_UP, false, 0, mData);
            }
        });
    }

    /**
     * Requests a password reset for email without a Token_App header and reports RESULT_FIND_PW.
     */
    public void userFindPW(String email) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Inspectors.ifFindPW ifFindPW = retrofit.create(Inspectors.ifFindPW.class);
        ifFindPW.findPW(email).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "userFindPW : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_FIND_PW, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "userFindPW onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_FIND_PW, false, 0, mData);
            }
        });
    }

    /**
     * Updates the profile fields, not the password, and reports RESULT_PUT_INSPECTOR_ACCOUNT. The
     * password overload below reports the same id, so the listener cannot tell the two apart by
     * id.
     */
    public void inspectorAccountPUt(String token, String id, String name, String phone, String Address, String Country,
                                    String State, String City, String ZipCode, String LastName) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.putInspector inspectorPut = retrofit.create(Inspectors.putInspector.class);
        inspectorPut.putNoPw(id, name, phone, Address, Country, State, City, ZipCode, LastName).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "inspectorAccountPUt : ");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTOR_ACCOUNT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "inspectorAccountPUt onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTOR_ACCOUNT, false, 0, mData);
            }
        });
    }

    /**
     * Changes the password from pw_old to pw_new. The account is identified only through the
     * Token_App header.
     */
    public void inspectorAccountPUt(String token, String pw_old, String pw_new) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Inspectors.putInspector inspectorPut = retrofit.create(Inspectors.putInspector.class);
        inspectorPut.putPw(pw_old, pw_new).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "inspectorAccountPUt pw");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTOR_ACCOUNT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "inspectorAccountPUt onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_INSPECTOR_ACCOUNT, false, 0, mData);
            }
        });
    }

    /**
     * Uploads a whole log list in one call with 40-second timeouts. After a 2xx it ends the run
     * through devicePutStatus with selector 2, so success surfaces as RESULT_PUT_DEVICE_STATUS and
     * only failure as RESULT_POST_LOG.
     */
    public void logDataArrayPost(String token, String recovery_code, List<LogsPost> postLogs, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logPost logPost = retrofit.create(Logs.logPost.class);
        logPost.postLogAll(postLogs).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "logDataArrayPost : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    // recovery_code here is the devicePW that expUpdate passed in. The empty
                    // string and status 0 complete the devicePutStatus call.
                    devicePutStatus(2, token, recovery_code, 0, "", ins_id);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_LOG, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataArrayPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_LOG, false, 0, mData);
            }
        });
    }

    /**
     * Retries a bulk log upload and reports RESULT_POST_LOG_RETRY. Any HTTP response counts as
     * result true, so the caller must check code to see whether the server accepted the logs.
     */
    public void logDataArrayPostRetry(String token, List<LogsPost> postLogs) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logPost logPost = retrofit.create(Logs.logPost.class);
        logPost.postLogAll(postLogs).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "logDataArrayPostRetry : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_LOG_RETRY, true, response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataArrayPostRetry onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_LOG_RETRY, false, 0, mData);
            }
        });
    }

    /**
     * Sends a report form and reports RESULT_POST_REPORT. devicelist must hold at least 7 bytes,
     * deviceData 2 strings and userData 3, because fixed indices are read while the call is built;
     * shorter arrays throw before any request.
     */
    public void reportPost(String token, String name, String address, String state, String city,
                           int zipcode, String Phone, String email, String memo, byte[] devicelist, String[] deviceData,
                           int userCnt, int chamberCnt, String[] userData) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Reports.reportPost reportPost = retrofit.create(Reports.reportPost.class);
        // Each devicelist byte is passed as its own parameter, so the service receives seven
        // separate values rather than an array, with 0 in the first position.
        reportPost.post(0, name, address, state, city, zipcode, Phone, email, memo, devicelist[0], devicelist[1],
                devicelist[2], devicelist[3], devicelist[4], devicelist[5], devicelist[6], deviceData[0], deviceData[1],
                userCnt, chamberCnt, userData[0], userData[1], userData[2]).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "reportPost : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_REPORT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "reportPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_REPORT, false, 0, mData);
            }
        });
    }

    /**
     * Checks that the server holds exactly logDataNo logs for expId, and repairs it otherwise. A
     * matching count reports RESULT_GET_LOG_FOR_CHECK. A mismatch deletes the logs and re-posts
     * postLogs. NOT_FOUND posts them directly. The repair paths end in RESULT_PUT_LOG_FOR_CHECK or
     * RESULT_DELETE_LOG_FOR_CHECK.
     */
    public void logGetForCheck(String token, String expId, int logDataNo, List<LogsPost> postLogs) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Log.e(TAG, "logGetForData start");
        Logs.logGet logGet = retrofit.create(Logs.logGet.class);

        Callback<List<Logs>> callback = new Callback<List<Logs>>() {
            @Override
            public void onResponse(Call<List<Logs>> call, Response<List<Logs>> response) {
                if (response.isSuccessful()) {
                    final List<Logs> itemResponse = response.body();
                    // Fills the same mData.Logs arrays as logGet before deciding, so after a
                    // mismatch the buffer holds the server's partial set while the repair runs.
                    mData.Logs.ID = new int[itemResponse.size()];
                    mData.Logs.Value = new int[itemResponse.size()];
                    mData.Logs.DateTime = new String[itemResponse.size()];
                    mData.Logs.Temp = new float[itemResponse.size()];
                    mData.Logs.Humi = new int[itemResponse.size()];
                    int i = 0;
                    for (Logs logs : itemResponse) {
                        mData.Logs.ID[i] = logs.id;
                        mData.Logs.Value[i] = logs.radonValue;
                        mData.Logs.DateTime[i] = logs.dateTime.replace("T", " ");
                        mData.Logs.Temp[i] = logs.temperature;
                        mData.Logs.Humi[i] = logs.humidity;
                        i++;
                    }
                    // Compares the number of rows downloaded with the expected count. With
                    // logDataNo 120 and 118 rows returned, the run goes to logDataDeleteForCheck,
                    // which removes all 118 before postLogs is uploaded again in full.
                    if (i == logDataNo) {
                        Log.e(TAG, "logGetForData end");
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOG_FOR_CHECK, response.isSuccessful(), response.code(), mData);
                    } else {
                        Log.e(TAG, "logGetForData end, logDataNo: " + logDataNo + ", add: " + i);
                        logDataDeleteForCheck(token, expId, postLogs);
                    }
                } else {
                    // NOT_FOUND is treated as no stored logs, so the full list is uploaded without
                    // a delete first.
                    if (response.code() == Struct.API_Response.NOT_FOUND) {
                        Log.e(TAG, "logGetForData 404");
                        logDataArrayPostForCheck(token, postLogs);
                    } else {
                        Log.e(TAG, "logGetForData end");
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOG_FOR_CHECK, response.isSuccessful(), response.code(), mData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Logs>> call, Throwable t) {
                Log.e("logGetForData err : ", t + "  " + call);
                // A transport failure reports RESULT_GET_LOG rather than RESULT_GET_LOG_FOR_CHECK.
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_LOG, false, 0, mData);
            }
        };
        // Queries by experiment id, the same expId endpoint that logGet uses for a nonzero
        // selector.
        logGet.expId(expId).enqueue(callback);
    }

    /**
     * Loads one experiment by id into the same single-element lists as expGetUseExpId and reports
     * RESULT_GET_EXPID_FOR_CHECK without fetching logs.
     */
    public void expGetForCheck(String token, String id) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Experiment.expGet inspectionGet = retrofit.create(Experiment.expGet.class);

        inspectionGet.expId(id).enqueue(new Callback<Experiment>() {
            @Override
            public void onResponse(Call<Experiment> call, Response<Experiment> response) {
                Log.e(TAG, "expGetForCheck : " + response.code());
                if (response.isSuccessful()) {
                    final Experiment itemResponse = response.body();
                    mData.Rec.Experiment.id = new ArrayList<>();
                    mData.Rec.Experiment.sn = new ArrayList<>();
                    mData.Rec.Experiment.latitude = new ArrayList<>();
                    mData.Rec.Experiment.longitude = new ArrayList<>();
                    mData.Rec.Experiment.customerId = new ArrayList<>();
                    mData.Rec.Experiment.inspectorId = new ArrayList<>();
                    mData.Rec.Experiment.startTime = new ArrayList<>();
                    mData.Rec.Experiment.endTime = new ArrayList<>();
                    mData.Rec.Experiment.waitSetTime = new ArrayList<>();
                    mData.Rec.Experiment.measSetTime = new ArrayList<>();
                    mData.Rec.Experiment.wifiUplod = new ArrayList<>();
                    mData.Rec.Experiment.dispOnOff = new ArrayList<>();
                    mData.Rec.Experiment.measStatus = new ArrayList<>();
                    // calibrationDate is not rebuilt here, so that list keeps whatever an earlier
                    // experiment fetch stored in it.
                    mData.Rec.Experiment.evtNo = new ArrayList<>();
                    mData.Rec.Experiment.eventDt = new ArrayList<>();
                    mData.Rec.Experiment.eventType = new ArrayList<>();

                    mData.Rec.Experiment.id.add(itemResponse.id);
                    mData.Rec.Experiment.sn.add(itemResponse.sn);
                    mData.Rec.Experiment.latitude.add(itemResponse.latitude);
                    mData.Rec.Experiment.longitude.add(itemResponse.longitude);
                    mData.Rec.Experiment.customerId.add(itemResponse.customerId);
                    mData.Rec.Experiment.inspectorId.add(itemResponse.inspectorId);
                    if (itemResponse.startDate != null) {
                        mData.Rec.Experiment.startTime.add(itemResponse.startDate.replace("T", " "));
                    } else {
                        mData.Rec.Experiment.startTime.add("");
                    }
                    if (itemResponse.endDate != null) {
                        mData.Rec.Experiment.endTime.add(itemResponse.endDate.replace("T", " "));
                    } else {
                        mData.Rec.Experiment.endTime.add("");
                    }
                    mData.Rec.Experiment.waitSetTime.add(itemResponse.waitSetTime);
                    mData.Rec.Experiment.measSetTime.add(itemResponse.measSetTime);
                    mData.Rec.Experiment.wifiUplod.add(itemResponse.wifiUplod);
                    mData.Rec.Experiment.dispOnOff.add(itemResponse.dispOnOff);
                    mData.Rec.Experiment.measStatus.add(itemResponse.measStatus);
                    mData.Rec.Experiment.evtNo.add(itemResponse.evtNo);
                    mData.Rec.Experiment.eventDt.add(inspectionEventDtReturn(itemResponse));
                    mData.Rec.Experiment.eventType.add(inspectionEventTypeReturn(itemResponse));
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID_FOR_CHECK, true, response.code(), mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID_FOR_CHECK, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Experiment> call, Throwable t) {
                Log.e(TAG, "expGetForCheck onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_GET_EXPID_FOR_CHECK, false, 0, mData);
            }
        });
    }

    /**
     * Sends the same experiment update as expUpdate, with the same need for 10 entries in
     * eventType and eventDt, but stops there without the log upload and device status steps.
     * Reports RESULT_PUT_EXPID_FOR_CHECK.
     */
    public void expUpdateForCheck(String token, String inspectionId, String devicePW, String startTime, String endTime, int status, int eventNo,
                                  ArrayList<Integer> eventType, ArrayList<String> eventDt, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);
        expPut.update(inspectionId, inspectionId, ins_id, devicePW, startTime, endTime, status, eventNo,
                eventType.get(0), eventDt.get(0),
                eventType.get(1), eventDt.get(1),
                eventType.get(2), eventDt.get(2),
                eventType.get(3), eventDt.get(3),
                eventType.get(4), eventDt.get(4),
                eventType.get(5), eventDt.get(5),
                eventType.get(6), eventDt.get(6),
                eventType.get(7), eventDt.get(7),
                eventType.get(8), eventDt.get(8),
                eventType.get(9), eventDt.get(9)
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "expUpdateForCheck : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_EXPID_FOR_CHECK, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "expUpdate onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_EXPID_FOR_CHECK, false, 0, mData);
            }
        });
    }

    /**
     * Deletes the logs of inspectionId, then resets the device status through devicePutStatus with
     * selector 2. expDataDelete reaches it when logDelete is set.
     */
    public void logDataDelete(String token, String recovery_code, String inspectionId, String ins_id) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logDelete logDelete = retrofit.create(Logs.logDelete.class);
        logDelete.deleteLog(inspectionId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "logDataDelete : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    devicePutStatus(2, token, recovery_code, 0, "", ins_id);
                } else {
                    // NOT_FOUND is handled like success, so an experiment without stored logs
                    // still moves on to the device status step.
                    if (response.code() == Struct.API_Response.NOT_FOUND) {
                        devicePutStatus(2, token, recovery_code, 0, "", ins_id);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_EXPID, false, response.code(), mData);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataDelete onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_EXPID, false, 0, mData);
            }
        });
    }

    /**
     * Repair step of logGetForCheck. Deletes the logs of inspectionId and, after a 2xx, re-posts
     * postLogs through logDataArrayPostForCheck. A failed delete reports
     * RESULT_DELETE_LOG_FOR_CHECK.
     */
    public void logDataDeleteForCheck(String token, String inspectionId, List<LogsPost> postLogs) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logDelete logDelete = retrofit.create(Logs.logDelete.class);
        logDelete.deleteLog(inspectionId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "logDataArrayPost : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    logDataArrayPostForCheck(token, postLogs);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_LOG_FOR_CHECK, response.isSuccessful(), response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataArrayPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_DELETE_LOG_FOR_CHECK, false, 0, mData);
            }
        });
    }

    /**
     * Final step of the check chain. Uploads postLogs in one call, with 20-second rather than
     * 40-second timeouts, and reports RESULT_PUT_LOG_FOR_CHECK with the server's verdict.
     */
    public void logDataArrayPostForCheck(String token, List<LogsPost> postLogs) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logPost logPost = retrofit.create(Logs.logPost.class);
        logPost.postLogAll(postLogs).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "logDataArrayPost : " + response.isSuccessful());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_LOG_FOR_CHECK, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataArrayPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_LOG_FOR_CHECK, false, 0, mData);
            }
        });
    }

    /**
     * Posts a calibration date for the device and reports RESULT_POST_DEVICE_CALDT.
     */
    public void calDtPost(String token, String recovery_code, String ins_id, String caldt) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        CalDt.calDtPost calDtPost = retrofit.create(CalDt.calDtPost.class);

        // 0 goes first, and the calibration date comes before recovery_code, the reverse of this
        // method's parameter order.
        calDtPost.devicePost(0, ins_id, caldt, recovery_code).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE_CALDT, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "deviceGet onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_POST_DEVICE_CALDT, false, 0, mData);
            }
        });
    }

    /**
     * Collects an experiment's event timestamps into an array of length evtNo, taking evt1_dt to
     * evt10_dt in order with each 'T' replaced by a space. evtNo 3 yields three strings from
     * evt1_dt, evt2_dt and evt3_dt. With evtNo above 10, slots from index 10 on stay null. With
     * evtNo 0 the array is empty.
     */
    public static String[] inspectionEventDtReturn(Experiment itemResponse) {
        String[] temp = new String[itemResponse.evtNo];
        for (int i = 0; i < itemResponse.evtNo; i++) {
            if (i == 0) temp[i] = itemResponse.evt1_dt.replace("T", " ");
            else if (i == 1) temp[i] = itemResponse.evt2_dt.replace("T", " ");
            else if (i == 2) temp[i] = itemResponse.evt3_dt.replace("T", " ");
            else if (i == 3) temp[i] = itemResponse.evt4_dt.replace("T", " ");
            else if (i == 4) temp[i] = itemResponse.evt5_dt.replace("T", " ");
            else if (i == 5) temp[i] = itemResponse.evt6_dt.replace("T", " ");
            else if (i == 6) temp[i] = itemResponse.evt7_dt.replace("T", " ");
            else if (i == 7) temp[i] = itemResponse.evt8_dt.replace("T", " ");
            else if (i == 8) temp[i] = itemResponse.evt9_dt.replace("T", " ");
            else if (i == 9) temp[i] = itemResponse.evt10_dt.replace("T", " ");
        }
        return temp;
    }

    /**
     * Same mapping for event types: evtNo entries taken from evt1_type to evt10_type, with any
     * slot from index 10 on left null.
     */
    public static Integer[] inspectionEventTypeReturn(Experiment itemResponse) {
        Integer[] temp = new Integer[itemResponse.evtNo];
        for (int i = 0; i < itemResponse.evtNo; i++) {
            if (i == 0) temp[i] = itemResponse.evt1_type;
            else if (i == 1) temp[i] = itemResponse.evt2_type;
            else if (i == 2) temp[i] = itemResponse.evt3_type;
            else if (i == 3) temp[i] = itemResponse.evt4_type;
            else if (i == 4) temp[i] = itemResponse.evt5_type;
            else if (i == 5) temp[i] = itemResponse.evt6_type;
            else if (i == 6) temp[i] = itemResponse.evt7_type;
            else if (i == 7) temp[i] = itemResponse.evt8_type;
            else if (i == 8) temp[i] = itemResponse.evt9_type;
            else if (i == 9) temp[i] = itemResponse.evt10_type;
        }
        return temp;
    }

    /**
     * Starts the offline upload for data.OfflineData. It looks the experiment up by id, updates it
     * when found and creates it otherwise. Each path of this chain ends in RESULT_OFFLINE_SUCCESS
     * or RESULT_OFFLINE_FAIL.
     */
    public void offLineDataUpload(String token, DataBuffer data) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Experiment.expGet inspectionGet = retrofit.create(Experiment.expGet.class);

        // The body of the lookup is ignored; only the status code picks update or create.
        inspectionGet.expId(data.OfflineData.id).enqueue(new Callback<Experiment>() {
            @Override
            public void onResponse(Call<Experiment> call, Response<Experiment> response) {
                Log.e(TAG, "offLineDataUpload : " + response.code());
                // Any non-2xx status, not only NOT_FOUND, is treated as a missing experiment and
                // leads to a fresh post.
                if (response.isSuccessful()) {
                    offLineDataExpPut(token, data);
                } else {
                    offLineDataExpPost(token, data);
                }
            }

            @Override
            public void onFailure(Call<Experiment> call, Throwable t) {
                Log.e(TAG, "offLineDataUpload onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        });
    }

    /**
     * Creates the experiment from offline data through the expPostRetry endpoint, with 0.0
     * coordinates, status 0 and empty mobile id and key. eventType and eventDtStr must each have
     * at least 10 elements. After a 2xx the logs are posted.
     */
    public void offLineDataExpPost(String token, DataBuffer data) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPost expPost = retrofit.create(Experiment.expPost.class);
        expPost.expPostRetry(data.OfflineData.id, data.OfflineData.sn,
                data.OfflineData.inspectorId, 0, 0.0, 0.0,
                data.OfflineData.startDt, data.OfflineData.endDt, 0,
                data.OfflineData.waitTime, data.OfflineData.measTime, data.OfflineData.wifiStatus, data.OfflineData.displayStatus,
                "", "", data.OfflineData.eventNo,
                data.OfflineData.eventType[0], data.OfflineData.eventDtStr[0], data.OfflineData.eventType[1], data.OfflineData.eventDtStr[1],
                data.OfflineData.eventType[2], data.OfflineData.eventDtStr[2], data.OfflineData.eventType[3], data.OfflineData.eventDtStr[3],
                data.OfflineData.eventType[4], data.OfflineData.eventDtStr[4], data.OfflineData.eventType[5], data.OfflineData.eventDtStr[5],
                data.OfflineData.eventType[6], data.OfflineData.eventDtStr[6], data.OfflineData.eventType[7], data.OfflineData.eventDtStr[7],
                data.OfflineData.eventType[8], data.OfflineData.eventDtStr[8], data.OfflineData.eventType[9], data.OfflineData.eventDtStr[9]).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "offLineDataExpPost : " + response.code());
                if (response.isSuccessful()) {
                    offLineDataLogDataPost(token, data);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "offLineDataExpPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        });

    }

    /**
     * Builds one LogsPost per stored reading up to dataNo and posts them in one call with
     * 40-second timeouts; a 2xx ends in RESULT_OFFLINE_SUCCESS. logDateTime, logRadon, logTemp and
     * logHumi must each hold at least dataNo entries. dataNo 0 posts an empty list.
     */
    public void offLineDataLogDataPost(String token, DataBuffer data) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();


        List<LogsPost> log = new ArrayList<>();

        for (int i = 0; i < data.OfflineData.dataNo; i++) {
            LogsPost temp = new LogsPost();
            // Each row gets id 0 plus the serial, experiment id and inspector id of the offline
            // record, as in logDataUploadInit.
            temp.setId(0);
            temp.setDateTime(data.OfflineData.logDateTime[i]);
            temp.setDevSn(data.OfflineData.sn);
            temp.setRadonValue(data.OfflineData.logRadon[i]);
            temp.setTemperature(data.OfflineData.logTemp[i]);
            temp.setHumidity(data.OfflineData.logHumi[i]);
            temp.setExpId(data.OfflineData.id);
            temp.setInspectionId(data.OfflineData.inspectorId);
            log.add(temp);
        }

        Logs.logPost logPost = retrofit.create(Logs.logPost.class);
        logPost.postLogAll(log).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "offLineDataLogDataPost : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_SUCCESS, response.isSuccessful(), response.code(), mData);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "offLineDataLogDataPost onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        });

    }

    /**
     * Updates an existing experiment from offline data with status 0 and the same ten event pairs.
     * A 2xx moves on to offLineDataLogGet, which checks the stored logs.
     */
    public void offLineDataExpPut(String token, DataBuffer data) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Experiment.expPut expPut = retrofit.create(Experiment.expPut.class);
        expPut.update(data.OfflineData.id, data.OfflineData.id, data.OfflineData.inspectorId,
                data.OfflineData.sn, data.OfflineData.startDt, data.OfflineData.endDt,
                0, data.OfflineData.eventNo,
                data.OfflineData.eventType[0], data.OfflineData.eventDtStr[0],
                data.OfflineData.eventType[1], data.OfflineData.eventDtStr[1],
                data.OfflineData.eventType[2], data.OfflineData.eventDtStr[2],
                data.OfflineData.eventType[3], data.OfflineData.eventDtStr[3],
                data.OfflineData.eventType[4], data.OfflineData.eventDtStr[4],
                data.OfflineData.eventType[5], data.OfflineData.eventDtStr[5],
                data.OfflineData.eventType[6], data.OfflineData.eventDtStr[6],
                data.OfflineData.eventType[7], data.OfflineData.eventDtStr[7],
                data.OfflineData.eventType[8], data.OfflineData.eventDtStr[8],
                data.OfflineData.eventType[9], data.OfflineData.eventDtStr[9]
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "offLineDataExpPut : " + response.code());
                if (response.isSuccessful()) {
                    // Logs are not posted straight after the update. offLineDataLogGet first
                    // counts what the server already holds, so a partial earlier upload is
                    // replaced rather than added to.
                    offLineDataLogGet(token, data);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "offLineDataExpPut onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        });
    }

    /**
     * Counts the logs the server already holds for the offline experiment. A count equal to dataNo
     * finishes with RESULT_OFFLINE_SUCCESS, a different count deletes and re-posts them, and
     * NOT_FOUND posts them directly. With dataNo 50 and 30 stored, offLineDataLogDelete runs
     * first, then offLineDataLogDataPost uploads all 50.
     */
    public void offLineDataLogGet(String token, DataBuffer data) {
        //okhttp 설정
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();

        //retro 설정
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Log.e(TAG, "offLineDataLogGet start");
        Logs.logGet logGet = retrofit.create(Logs.logGet.class);

        Callback<List<Logs>> callback = new Callback<List<Logs>>() {
            @Override
            public void onResponse(Call<List<Logs>> call, Response<List<Logs>> response) {
                if (response.isSuccessful()) {
                    int add = 0;
                    // Only the number of entries is used; their contents are not compared with the
                    // offline data.
                    for (Logs logs : response.body()) {
                        add++;
                    }
                    Log.e(TAG, "offLineDataLogGet add:" + add + ", dataNo : " + data.OfflineData.dataNo);
                    if (add == data.OfflineData.dataNo) {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_SUCCESS, response.isSuccessful(), response.code(), mData);
                    } else {
                        offLineDataLogDelete(token, data);
                    }
                } else {
                    if (response.code() == Struct.API_Response.NOT_FOUND) {
                        offLineDataLogDataPost(token, data);
                    } else {
                        mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, response.code(), mData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Logs>> call, Throwable t) {
                Log.e("Log onFailure : ", t + "  " + call);
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        };
        logGet.expId(data.OfflineData.id).enqueue(callback);
    }

    /**
     * Removes the server logs of the offline experiment and, after a 2xx, re-posts the full set
     * through offLineDataLogDataPost.
     */
    public void offLineDataLogDelete(String token, DataBuffer data) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logs.logDelete logDelete = retrofit.create(Logs.logDelete.class);
        logDelete.deleteLog(data.OfflineData.id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "offLineDataLogDelete : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    // After the delete, a successful re-post leaves the server with exactly the
                    // dataNo rows built from the offline arrays.
                    offLineDataLogDataPost(token, data);
                } else {
                    mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, response.code(), mData);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "logDataDelete onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_OFFLINE_FAIL, false, 0, mData);
            }
        });
    }

    /**
     * Renames device sn, passing sn in the first two positions, and reports
     * RESULT_PUT_DEVICE_NAME.
     */
    public void devicePutName(String token, String sn, String name) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request newRequest = chain.request().newBuilder()
                            .header("Token_App", token)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Device.putDevice devicePut = retrofit.create(Device.putDevice.class);
        devicePut.setName(sn, sn, name).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "devicePutName : " + response.code());
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE_NAME, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "devicePutName onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_PUT_DEVICE_NAME, false, 0, mData);
            }
        });
    }

    /**
     * Calls getEmailResend for email without a Token_App header and reports RESULT_EMAIL_RESEND.
     */
    public void inspectorEmailResend(String email) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Inspectors.emailResend emailResend = retrofit.create(Inspectors.emailResend.class);
        emailResend.getEmailResend(email).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e(TAG, "inspectorEmailResend");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_EMAIL_RESEND, response.isSuccessful(), response.code(), mData);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "inspectorEmailResend onFailure");
                mAPIlistener.onAPI_Finish(Struct.API.RESULT_EMAIL_RESEND, false, 0, mData);
            }
        });
    }


}

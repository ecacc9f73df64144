/*
 * Static helpers that send signed POST requests through OkHttpUtils, decode the JSON reply with
 * Gson and cache the decoded data on the ZApp singleton for other screens to read. Most methods
 * follow one path. They optionally show a progress dialog on the given activity, post timestamp,
 * clientType, token and sometimes userUuid, then dismiss the dialog in either callback and parse
 * the body into a Result. On success they convert its value into a typed bean, store it on ZApp
 * and call the listener's success method; on failure they toast the first error code and call its
 * error method. Network failures only log, toast and dismiss, and no listener method is called
 * then.
 */
package com.alnonor.haikoupolice.utils.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.activity.RentalRoomNewActivity;
import com.alnonor.haikoupolice.bean.AllDict;
import com.alnonor.haikoupolice.bean.Error;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.HotelInfoValue;
import com.alnonor.haikoupolice.bean.PoliceResponsibilityAreaList;
import com.alnonor.haikoupolice.bean.RentalRoomNewValue;
import com.alnonor.haikoupolice.bean.RentalRoomValue;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 特点：写一个工具类
 * 功能：开了个工具类，存放一些网络数据请求并解析后的数据获取的方法
 */
public class NetData {
        /**
         * Uploads a face photo together with a name and ID card number so the server can recognise
         * the person. It takes no listener and stores nothing on ZApp, so the reply is only logged
         * and parsed, with no effect the caller can see.
         */
        public static void getFacerecog(final BaseActivity baseActivity, String name, String cardNo, File facePhoto) {

        // The activity may be null, so every dialog call in these methods is guarded; passing null
        // runs the request without any progress dialog.
        if (baseActivity != null) {
            baseActivity.dialogShow("通知后台识别身份...");
        }

        // Every parameter value is a string: the timestamp is the current epoch milliseconds as
        // text, and appending "" to the token and user id turns a null field into the text "null"
        // rather than dropping the parameter. addSign comes after all text parameters and, here,
        // before the file part.
        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getFacerecog())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken + "")//
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")//
                .addParams("name", name)//
                .addParams("cardNo", cardNo)//
                .addSign()
                .addFile("facePhoto", FileTypeConst.FACE + ".jpg", facePhoto)//图片
                .build()//
                .execute(new StringCallback() {
                    // Runs when the request cannot complete: it logs the exception message, shows
                    // a generic network toast and closes the dialog, so a dialog opened above is
                    // closed on both paths.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is closed before any parsing, so it also goes away if parsing
                        // below throws.
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e(" " + response);

                        // Gson maps the body onto Result, whose isSuccess flag chooses between
                        // reading the value and reading the errors list.
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {

                        }
                    }
                });
    }

    /**
     * 服务大厅业务事项框架树
     *
     * @param baseActivity
     * @param iNetFunctionTree
     */

    public static void getFunctionTree(final BaseActivity baseActivity, final INetFunctionTree iNetFunctionTree) {
        // Only timestamp, clientType and token are sent, with no userUuid, so this request does
        // not carry the user id.
        if (baseActivity != null) {
            baseActivity.dialogShow("正在获取数据...");
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getFunctionTree())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e("服务大厅获取业务事项----->" + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // The value is written back to JSON and read again with a TypeToken
                            // for List<ServiceHallBean>, so the elements become ServiceHallBean
                            // objects whatever type Result gives its value; the anonymous
                            // TypeToken subclass keeps the element type that a plain List.class
                            // would lose to erasure.
                            List<ServiceHallBean> hallBeanList = GsonUtil.jsonToList(new Gson().toJson(result.getValue())
                                    , new TypeToken<List<ServiceHallBean>>() {
                                    }.getType());
                            // The new list replaces the shared ZApp field before the listener
                            // runs, so successFunctionTree can read
                            // ZApp.getInstance().serviceHallBeanList directly; an earlier list is
                            // overwritten, not merged.
                            ZApp.getInstance().serviceHallBeanList = hallBeanList;

                            if (iNetFunctionTree != null) {
                                iNetFunctionTree.successFunctionTree();
                            }
                        } else {
                            // Only the first entry of the errors list is used. ErrorCodeConst
                            // turns its code into display text, and the "" prefix makes a null
                            // lookup result print as null.
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            if (iNetFunctionTree != null) {
                                iNetFunctionTree.errorFunctionTree();
                            }
                        }
                    }
                });
    }

    /**
     * Callback pair for getFunctionTree: success runs after the shared list is stored, error runs
     * after the error toast, and neither runs on a network failure.
     */
    public interface INetFunctionTree {
        void successFunctionTree();

        void errorFunctionTree();
    }

    /**
     * Same flow as getFunctionTree, but the value is decoded as a single
     * PoliceResponsibilityAreaList object and cached on ZApp.policeResponsibilityAreaList.
     */
    public static void getPoliceResponsibilityAreaList(final BaseActivity baseActivity, final INetPoliceResponsibilityAreaList iNetPoliceResponsibilityAreaList) {

        if (baseActivity != null) {
            baseActivity.dialogShow("正在获取数据...");
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getPoliceResponsibilityAreaList())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e("民警责任区----->" + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // The value is re-serialized and parsed as one object, so the reply
                            // value must be a JSON object rather than an array; a mismatch makes
                            // Gson throw inside onResponse after the dialog is already closed.
                            PoliceResponsibilityAreaList policeResponsibilityAreaList = new Gson().fromJson(new Gson().toJson(result.getValue())
                                    , PoliceResponsibilityAreaList.class);
                            // Replaces the cached object before the listener is told, in the same
                            // order as the other fetches.
                            ZApp.getInstance().policeResponsibilityAreaList = policeResponsibilityAreaList;

                            if (iNetPoliceResponsibilityAreaList != null) {
                                iNetPoliceResponsibilityAreaList.successPoliceResponsibilityAreaList();
                            }
                        } else {
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            if (iNetPoliceResponsibilityAreaList != null) {
                                iNetPoliceResponsibilityAreaList.errorPoliceResponsibilityAreaList();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getPoliceResponsibilityAreaList; its success method runs only once
     * ZApp.policeResponsibilityAreaList holds the new value.
     */
    public interface INetPoliceResponsibilityAreaList {
        void successPoliceResponsibilityAreaList();

        void errorPoliceResponsibilityAreaList();
    }

    /**
     * Loads the data dictionary into ZApp.allDict; unlike the other fetches, it does not log the
     * response body.
     */
    public static void getAllDict(final BaseActivity baseActivity, final INetAllDict iNetAllDict) {
        if (baseActivity != null) {
            baseActivity.dialogShow("正在获取数据字典...");
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getAllDict())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // Converted by the same JSON round trip as the other single-object
                            // replies, and assigned before successAllDict fires.
                            AllDict allDict = new Gson().fromJson(new Gson().toJson(result.getValue()), AllDict.class);
                            ZApp.getInstance().allDict = allDict;

                            if (iNetAllDict != null) {
                                iNetAllDict.successAllDict();
                            }

                        } else {
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            if (iNetAllDict != null) {
                                iNetAllDict.errorAllDict();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getAllDict, called only when the server answers with success or failure.
     */
    public interface INetAllDict {
        void successAllDict();

        void errorAllDict();
    }

    /**
     * Loads the current user's profile into ZApp.userInfo, sending both the session token and
     * userUuid.
     */
    public static void getUserInfo(final BaseActivity baseActivity, final INetUserInfo iNetUserInfo) {
        if (baseActivity != null) {
            baseActivity.dialogShow("正在加载个人信息...");
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getUserInfo())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", ZApp.getInstance().mToken)//
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e("UserInfoMessage" + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // The previous ZApp.userInfo is replaced even when the reply lacks
                            // some fields, since Gson leaves absent fields at their default
                            // values.
                            UserInfo userInfo = new Gson().fromJson(new Gson().toJson(result.getValue()), UserInfo.class);
                            ZApp.getInstance().userInfo = userInfo;

                            if (iNetUserInfo != null) {
                                iNetUserInfo.successUserInfo();
                            }
                        } else {
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            if (iNetUserInfo != null) {
                                iNetUserInfo.errorUserInfo();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getUserInfo; both methods run after the dialog has been closed.
     */
    public interface INetUserInfo {
        void successUserInfo();

        void errorUserInfo();
    }

    /**
     * Loads the small-hotel record, including its room list, for the user given by userUuid, and
     * caches it on ZApp.hotelInfoValue.
     */
    public static void getHotelInfo(final BaseActivity baseActivity, final INetHotelInfo iNetHotelInfo) {
        if (baseActivity != null) {
            baseActivity.dialogShow("正在获取信息...");
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getHotelInfo())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", " ")//
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e(" " + response);

                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            MyLog.e("result.getValue()--->" + result.getValue());
                            // A null value, or one equal to the empty string, counts as failure
                            // even when isSuccess is true, so a successful reply without data
                            // shows the failure toast below instead of being parsed.
                            if (result.getValue() != null && !"".equals(result.getValue())) {
                                MyLog.e("new Gson().toJson(result.getValue())--->" + new Gson().toJson(result.getValue()));

                                HotelInfoValue hotelInfoValue = new Gson().fromJson(new Gson().toJson(result.getValue()), HotelInfoValue.class);
                                ZApp.getInstance().hotelInfoValue = hotelInfoValue;
                                // Sorting is skipped for a null or empty room list because the
                                // comparator is taken from element 0. The cast to raw Comparator
                                // throws ClassCastException at runtime unless the room class
                                // implements Comparator. The list is sorted in place inside the
                                // cached object, so anyone reading ZApp.hotelInfoValue sees the
                                // sorted order.
                                if (ZApp.getInstance().hotelInfoValue.getRoomList() != null &&
                                        ZApp.getInstance().hotelInfoValue.getRoomList().size() > 0) {
                                    // the room items act as their own comparator
                                    Collections.sort(ZApp.getInstance().hotelInfoValue.getRoomList(), (Comparator) ZApp.getInstance().hotelInfoValue.getRoomList().get(0));
                                }

                                // The listener hears of success only after the value is cached and
                                // its rooms are sorted.
                                if (iNetHotelInfo != null) {
                                    iNetHotelInfo.successHotelInfo();
                                }
                            } else {
                                // No listener method is called in this branch, so a caller waiting
                                // on iNetHotelInfo gets neither success nor error.
                                ToastUtils.showShortToast("获取小旅馆信息失败！");
                            }

                        } else {
                            // A NullPointerException while reading the error, for example from a
                            // null errors list, becomes a generic server-error toast.
                            // errorHotelInfo is then skipped, because it sits after the failing
                            // call inside the try.
                            try {
                                Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                                if (iNetHotelInfo != null) {
                                    iNetHotelInfo.errorHotelInfo();
                                }
                            } catch (NullPointerException e) {
                                ToastUtils.showShortToast("服务器未知错误");
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getHotelInfo; apart from a network failure, a successful reply with an empty
     * value also calls neither method.
     */
    public interface INetHotelInfo {
        void successHotelInfo();

        void errorHotelInfo();
    }

    /**
     * Fetches the newer rental-house list from the getInfoListNew endpoint into
     * ZApp.rentalHouseNews.
     */
    public static void getRentalRoomInfoListNew(final BaseActivity baseActivity, final INetRentalRoomInfoListNew iNetRentalRoomInfoListNew) {
        if (baseActivity != null) {
            // The dialog text depends on the caller: RentalRoomNewActivity gets a fetching
            // message, and any other activity gets a syncing message.
            if (baseActivity instanceof RentalRoomNewActivity) {
                baseActivity.dialogShow("正在获取出租屋信息...");
            } else {
                baseActivity.dialogShow("正在同步出租屋信息...");
            }
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getInfoListNew())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", " ")//
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e(" " + response);

                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // A null value ends the handling silently, with no toast and no
                            // listener call.
                            if (result.getValue() != null) {
                                RentalRoomNewValue rentalRoomNewValue = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalRoomNewValue.class);
                                MyLog.e("rentalRoomNewValue.getRenthouseInfoList()---->" + rentalRoomNewValue.getRenthouseInfoList());
                                // The size is logged as 0 for a null list, so the log line never
                                // dereferences null.
                                MyLog.e("rentalRoomNewValue .getRenthouseInfoList().size()---->" + (rentalRoomNewValue.getRenthouseInfoList() == null ? 0 : rentalRoomNewValue.getRenthouseInfoList().size()));
                                // Only a non-empty list replaces the cached ZApp.rentalHouseNews
                                // and triggers success. An empty or null list keeps whatever list
                                // an earlier call stored and calls neither listener method; for
                                // example, a reply with zero houses leaves the old list visible.
                                if (rentalRoomNewValue.getRenthouseInfoList() != null && rentalRoomNewValue.getRenthouseInfoList().size() > 0) {
                                    ZApp.getInstance().rentalHouseNews = rentalRoomNewValue.getRenthouseInfoList();

                                    if (iNetRentalRoomInfoListNew != null) {
                                        iNetRentalRoomInfoListNew.successRentalRoomInfoListNew();
                                    }

                                }
                            }
                        } else {
                            // Any exception while reading the error falls back to a generic
                            // unknown-error toast. errorRentalRoomInfoListNew sits outside the
                            // try, so the listener learns of the failure in both cases.
                            try {
                                Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            } catch (Exception e) {
                                ToastUtils.showShort(ZApp.getInstance(), "未知错误");
                            }
                            if (iNetRentalRoomInfoListNew != null) {
                                iNetRentalRoomInfoListNew.errorRentalRoomInfoListNew();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getRentalRoomInfoListNew; success is skipped when the list comes back null or
     * empty.
     */
    public interface INetRentalRoomInfoListNew {
        void successRentalRoomInfoListNew();

        void errorRentalRoomInfoListNew();
    }

    /**
     * Older rental query against the getInfoList endpoint; only the first owner in the reply is
     * kept, cached as ZApp.rentalRoomHost.
     */
    public static void getRentalRoomInfoList(final BaseActivity baseActivity, final INetRentalRoomInfoList iNetRentalRoomInfoList) {
        if (baseActivity != null) {
            if (baseActivity instanceof RentalRoomNewActivity) {
                baseActivity.dialogShow("正在获取出租屋信息...");
            } else {
                baseActivity.dialogShow("正在同步出租屋信息...");
            }
        }

        OkHttpUtils//
                .post()//
                .url(HaiKouPoliceURL.getInfoList())//
                .addParams("timestamp", System.currentTimeMillis() + "")//
                .addParams("clientType", HaiKouPoliceURL.clientType)//
                .addParams("token", " ")//
                .addParams("userUuid", ZApp.getInstance().mUserUuid + "")//
                .addSign()
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (baseActivity != null) {
                            baseActivity.dialogDismiss();
                        }
                        MyLog.e(" " + response);

                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            // String.valueOf prints null for a missing value instead of throwing,
                            // as calling toString on it would.
                            MyLog.e("result.getValue().toString()---->" + String.valueOf(result.getValue()));
                            if (result.getValue() != null) {
                                RentalRoomValue rentalRoomValue = new Gson().fromJson(new Gson().toJson(result.getValue()), RentalRoomValue.class);
                                // With two or more owners only index 0 is stored. An empty or null
                                // owner list stores nothing and calls neither listener method, so
                                // an earlier rentalRoomHost stays in place.
                                if (rentalRoomValue.getRenthouseOwnerList() != null && rentalRoomValue.getRenthouseOwnerList().size() > 0) {
                                    ZApp.getInstance().rentalRoomHost = rentalRoomValue.getRenthouseOwnerList().get(0);

                                    if (iNetRentalRoomInfoList != null) {
                                        iNetRentalRoomInfoList.successRentalRoomInfoList();
                                    }
                                }
                            }

                        } else {
                            // Unlike getRentalRoomInfoListNew, no try surrounds this read; the
                            // first error's code is toasted and then the listener's error method
                            // runs.
                            Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            if (iNetRentalRoomInfoList != null) {
                                iNetRentalRoomInfoList.errorRentalRoomInfoList();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for getRentalRoomInfoList; success means ZApp.rentalRoomHost was just set from the
     * first owner in the reply.
     */
    public interface INetRentalRoomInfoList {
        void successRentalRoomInfoList();

        void errorRentalRoomInfoList();
    }

}

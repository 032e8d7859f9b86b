/*
 * Static helpers for the app. They save the avatar bitmap to app-private storage, keep login state
 * and profile fields in the default MMKV store, hash text to hex MD5, wrap JSON as OkHttp request
 * bodies, check connectivity and format counts in units of 万. saveUserInfo, getUserInfo and
 * clearUserInfo share four MMKV keys, and the two avatar methods share one file name, so a rename
 * must be made in every method that uses it.
 */
package com.garvonia.mjreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.tencent.mmkv.MMKV;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类
 */
public class WorkUtils {

    /**
     * 保存头像
     */
    public static void saveHeadImg(Context context, Bitmap b) {
        try {
            // MODE_PRIVATE replaces any earlier avatar file rather than appending to it;
            // getHeadImg reads this same file name.
            FileOutputStream fos = context.openFileOutput("headImg.jpg", Context.MODE_PRIVATE);
            // Encoded as PNG, which is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Write failures are only logged, so callers get no sign that the avatar was not
            // saved.
            e.printStackTrace();
        }
    }

    /**
     * 获取头像
     */
    public static Bitmap getHeadImg(Context context) {
        Bitmap headImg = null;
        try {
            // If no avatar was ever saved, openFileInput throws and the method returns null;
            // decodeStream also yields null for content it cannot decode.
            FileInputStream fis = context.openFileInput("headImg.jpg");
            headImg = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return headImg;
    }

    /**
     * 更新用户登录状态
     */
    public static void updateLoginState(boolean isLogin) {
        // 使用默认实例来存储键/值对
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("isLogin", isLogin);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfoResp userInfoResp) {
        if (userInfoResp == null) {
            return;
        }

        MMKV kv = MMKV.defaultMMKV();
        kv.encode("userId", userInfoResp.getUserId());

        String userName = userInfoResp.getUsername();
        // Null or empty strings are skipped, so a value stored earlier survives a response that
        // lacks that field, while userId above is written every time.
        if (userName != null && !"".equals(userName)) {
            kv.encode("userName", userName);
        }

        String nickName = userInfoResp.getNickname();
        if (nickName != null && !"".equals(nickName)) {
            kv.encode("nickName", nickName);
        }

        String signature = userInfoResp.getSignature();
        if (signature != null && !"".equals(signature)) {
            kv.encode("signature", signature);
        }
    }

    /**
     * 获取用户信息
     */
    public static UserInfoResp getUserInfo() {
        UserInfoResp userInfoResp = new UserInfoResp();
        MMKV kv = MMKV.defaultMMKV();
        // Missing keys fall back to 0 and empty strings, so after clearUserInfo this still returns
        // an object, filled with those defaults.
        userInfoResp.setUserId(kv.decodeInt("userId", 0));
        userInfoResp.setUsername(kv.decodeString("userName", ""));
        userInfoResp.setNickname(kv.decodeString("nickName", ""));
        userInfoResp.setSignature(kv.decodeString("signature", ""));
        return userInfoResp;
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {
        MMKV kv = MMKV.defaultMMKV();
        // Removes exactly the four keys saveUserInfo writes; the isLogin flag is left unchanged.
        kv.removeValueForKey("userId");
        kv.removeValueForKey("userName");
        kv.removeValueForKey("nickName");
        kv.removeValueForKey("signature");
    }

    /**
     * MD5摘要（小写十六进制）
     */
    public static String MD5(String text) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = MessageDigest.getInstance("md5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 255 turns the signed byte into 0–255: -1 becomes 255 and gives
                // "ff", while 10 gives "a", which the branch below pads to "0a", so every byte
                // yields two digits.
                String string = Integer.toHexString(aByte & 255);
                if (string.length() == 1) {
                    sb.append("0").append(string);
                } else {
                    sb.append(string);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取请求体
     */
    public static RequestBody getRequestBody(JSONObject jsonObject) {
        // The JSON text from toString becomes the body with a UTF-8 JSON content type; the array
        // overload below does the same.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    public static RequestBody getRequestBody(JSONArray jsonArray) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
    }

    /**
     * 判断网络是否有效
     */
    public static boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MJApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 获取书本样式标签
     */
    public static String getBookUITag(BookBean bookBean, boolean isWord) {
        if (bookBean == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String keyWord = bookBean.getKeywords();
        if (!isWord) {
            // Keywords lead the label only in reader-count mode; word-count mode starts with the
            // status.
            if (keyWord != null && !TextUtils.isEmpty(keyWord)) {
                sb.append(bookBean.getKeywords());
                sb.append(" · ");
            }
        }

        // Any fullFlag other than 1 is shown as ongoing (连载).
        if (bookBean.getFullFlag() == 1) {
            // 已完结
            sb.append("完结");
        } else {
            // 连载中
            sb.append("连载");
        }

        // 书籍字数
        if (isWord) {
            int words = bookBean.getWords();
            if (words < 0) {
                sb.append(" · ");
                sb.append("0字");
            } else if (words < 10000) {
                sb.append(" · ");
                sb.append(words).append("字");
            } else {
                // Counts of 10000 or more are shown in 万 and rounded half-up to two decimals. For
                // example, 123456 becomes 12.3456 and rounds to 12.35, so a finished book reads
                // "完结 · 12.35万字". doubleValue drops trailing zeros, so 20000 shows as "2.0".
                double wordTemp = words / 10000.0;
                BigDecimal b = new BigDecimal(wordTemp);
                wordTemp = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                sb.append(" · ");
                sb.append(wordTemp).append("万字");
            }
        } else {
            // 在读人数
            int readerNo = bookBean.getReaderNo();
            if (readerNo < 0) {
                sb.append(" · ");
                sb.append("0人在读");
            } else if (readerNo < 10000) {
                sb.append(" · ");
                sb.append(readerNo).append("人在读");
            } else {
                // Reader counts round to one decimal instead. Keywords "玄幻", fullFlag 0 and 25000
                // readers give "玄幻 · 连载 · 2.5万人在读".
                double wordTemp = readerNo / 10000.0;
                BigDecimal b = new BigDecimal(wordTemp);
                wordTemp = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                sb.append(" · ");
                sb.append(wordTemp).append("万人在读");
            }
        }

        return sb.toString();
    }

    /**
     * 根据数字显示数值
     */
    public static String getShowNumByWan(int num) {
        if (num < 0) {
            return "0";
        } else if (num < 10000) {
            return String.valueOf(num);
        } else {
            // This uses the same two-decimal rounding as the word count: 15678 becomes 1.5678,
            // which rounds to "1.57万", while 9999 stays "9999".
            double wordTemp = num / 10000.0;
            BigDecimal b = new BigDecimal(wordTemp);
            wordTemp = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return wordTemp + "万";
        }
    }
}

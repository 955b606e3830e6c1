/*
 * Static helpers for checking whether a file exists, comparing dotted version strings, formatting
 * the current time, looking up and joining over OptionBean lists and URL lists, and building a
 * decimal-place input filter for text fields. None of them keeps state between calls.
 */
package com.veldador.ifbot.utils;

import android.text.InputFilter;
import android.text.TextUtils;

import com.veldador.ifbot.bean.OptionBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    public static boolean isFileExist(String path) {
        // A null or empty path returns false without touching the file system.
        if(TextUtils.isEmpty(path)){
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Compares segments numerically and treats missing segments as 0, so "1.2" and "1.2.0" give 0,
     * and "1.10" against "1.9" gives 1. A non-numeric segment throws NumberFormatException.
     */
    public static int compareVersions(String version1, String version2) {
        // 使用"."作为分隔符，将版本号切分为各个数字部分
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");

        // 取两个版本号中较多的段数
        int length = Math.max(v1Parts.length, v2Parts.length);

        // 依次比较每个数字部分
        for (int i = 0; i < length; i++) {
            // 如果某个版本号长度不足，用0填充
            int v1 = i < v1Parts.length ? Integer.parseInt(v1Parts[i]) : 0;
            int v2 = i < v2Parts.length ? Integer.parseInt(v2Parts[i]) : 0;

            // 比较数字部分的大小
            if (v1 < v2) {
                return -1; // version1 < version2
            } else if (v1 > v2) {
                return 1; // version1 > version2
            }
        }

        // 版本号相等
        return 0;
    }

    /**
     * 获取当前时间，格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(){
        // A new formatter is built on each call; it uses the device's default time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return format.format(now);
    }

    /**
     * Returns the index of the last match, or 0 when the list is null or nothing matches, which
     * cannot be told apart from a match at index 0. Each element's getId() must be non-null.
     */
    public static int getSelectIndex(List<OptionBean> optionBeans, String id) {
        int selectIndex = 0;
        if (optionBeans != null) {
            for (int i = 0; i < optionBeans.size(); i++) {
                if (optionBeans.get(i).getId().equals(id)) {
                    selectIndex = i;
                }
            }
        }
        return selectIndex;
    }

    /**
     * Returns the name of the last match, or "" when the list is null or has no match.
     */
    public static String getIdName(List<OptionBean> optionBeans, String id) {
        String names = "";
        if (optionBeans != null) {
            for (OptionBean optionBean : optionBeans) {
                if (optionBean.getId().equals(id)) {
                    names = optionBean.getName();
                }
            }
        }
        return names;
    }
    /**
     * Joins names with "、", so names A and B give "A、B"; a null list throws on iteration.
     */
    public static String getIdNames(List<OptionBean> optionBeans) {
        String names = "";
        for (OptionBean optionBean : optionBeans) {
            if (TextUtils.isEmpty(names)) {
                names = optionBean.getName();
            } else {
                names = names + "、" + optionBean.getName();
            }
        }
        return names;
    }

    /**
     * Joins with commas; a null or empty list gives "".
     */
    public static String getUrlsStr(List<String> imageUrls) {
        String urls = "";
        if (imageUrls != null) {
            for (String imageUrl : imageUrls) {
                if (TextUtils.isEmpty(urls)) {
                    urls = imageUrl;
                } else {
                    urls = urls + "," + imageUrl;
                }
            }
        }
        return urls;
    }

    /**
     * 获取用于限制输入框小数位数的过滤器
     *
     * @param limitNumber 保留几位小数
     */
    public static InputFilter getDecimalInputFilter(int limitNumber) {
        // Returning null accepts the typed text, and "" rejects it. Typing "." or "0" into an
        // empty field gives "0.". With limitNumber 2 and the field "1.23" (point at index 1),
        // typing at the end gives dend 4, length 3 ≥ 3, so it is rejected; with "1.2", length 2 is
        // accepted.
        InputFilter pointFilter = (source, start, end, dest, dstart, dend) -> {
            String sourceText = source.toString();
            String destText = dest.toString();
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // Empty source means a deletion, and replacing with "" lets the deletion go
                // through.
                return "";
            }
            //验证输入的第一位
            if (sourceText.equals(".") && destText.length() == 0) {
                return "0.";
            }
            //限制输入的第一位为0
            if (sourceText.equals("0") && destText.length() == 0) {
                return "0.";
            }
            //验证小数点精度，保证小数点后只能输入limitNumber位
            if (destText.contains(".")) {
                int index = destText.indexOf(".");
                // The length counts from the point to the end of the replaced range, so typing
                // before the point gives zero or less and is always accepted.
                int length = (dend - index);
                if (length >= limitNumber + 1) {
                    return "";
                }
            }
            return null;
        };
        return pointFilter;
    }
}

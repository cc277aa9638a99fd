/*
 * String helpers for the UI: blank checks, colouring a range, the first occurrence or every
 * occurrence of text with ForegroundColorSpan, picking three random labels from a string array,
 * and reading or extending a URL query string. appendQueryParam relies on parseQueryParams to
 * decide whether a key is already present; the other methods stand alone.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.quavivex.android.LYReader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    /**
     * True for null, for whitespace-only text, or for the word null in any case after trimming;
     * for example, " NULL " counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null
                || TextUtils.isEmpty(s.trim())
                || s.trim().compareToIgnoreCase("null") == 0;
    }

    /**
     * Colors s with colorId from startIndex over max(highlightLength, startIndex)
     * characters, capped at the end of s. Returns null when s is empty or colorId is not positive.
     */
    public static Spannable createColoredSpan(Resources r, String s,
            int startIndex, int highlightLength, int colorId) {
        Spannable coloredSpan;
        if (TextUtils.isEmpty(s) || colorId <= 0) {
            coloredSpan = null;
        } else {
            // Example: s = "Hello world", startIndex 6, highlightLength 5 gives max(5, 6) = 6,
            // capped at 11 - 6 = 5, so characters 6 to 11 are coloured. With startIndex 2,
            // highlightLength 1 and a length-10 string, the span is max(1, 2) = 2 characters, from
            // 2 to 4.
            int length = Math.min(Math.max(highlightLength, startIndex), s.length() - startIndex);
            coloredSpan = new SpannableString(s);
            // colorId is a colour resource id resolved through Resources. startIndex must lie
            // within s.
            coloredSpan.setSpan(new ForegroundColorSpan(r.getColor(colorId)), startIndex,
                    startIndex + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return coloredSpan;
    }

    /**
     * Colours only the first occurrence of subString; for example, "abcabc" with "bc" colours
     * index 1 to 3. Returns null when either string is empty, colorId is not positive or subString
     * is absent.
     */
    public static Spannable createColoredSpanForText(Resources r, String s, String subString,
            int colorId) {
        Spannable coloredSpan;
        if (TextUtils.isEmpty(s) || colorId <= 0 || TextUtils.isEmpty(subString)
                || s.indexOf(subString) < 0) {
            coloredSpan = null;
        } else {
            coloredSpan = createColoredSpan(r, s, s.indexOf(subString),
                    subString.length(), colorId);
        }
        return coloredSpan;
    }

    /**
     * 给字符串中的某一段文字指定颜色
     * 
     * @param originColor
     *            需要高亮的颜色
     * @param text
     *            需要高亮的字符串
     * @param keyWords
     *            需要搜索需要高亮的字符串
     * @return SpannableString 返回高亮后的文字
     */
    public static SpannableString highlightMatches(int originColor,
            String text, String keyWords) {
        SpannableString newString = new SpannableString(text);
        // Pattern.quote makes keyWords literal, so characters such as . or * match themselves.
        // Each non-overlapping match gets its own span.
        Pattern matchPattern = Pattern.compile(Pattern.quote(keyWords));
        Matcher matcher = matchPattern.matcher(newString);
        while (matcher.find()) {
            int startPosition = matcher.start();
            int endPosition = matcher.end();
            newString.setSpan(new ForegroundColorSpan(originColor),
                    startPosition, endPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return newString;
    }

    /**
     * 随机获取三个标签给用户
     */
    public static String[] pickRandomLabels(Context context) {
        // R.array.userLabel must hold at least three entries. Otherwise the list empties and
        // nextInt receives 0, which throws.
        String[] tempTag = context.getResources().getStringArray(R.array.userLabel);
        List<String> tagTemp = new ArrayList<String>();
        for (String string : tempTag) {
            tagTemp.add(string);
        }
        Random random = new Random();
        String[] tag = new String[3];
        for (int i = 0; i < tag.length; i++) {
            // Removing each pick means three different array positions are chosen, though
            // duplicate strings in the array can still repeat.
            String s = tagTemp.remove(random.nextInt(tagTemp.size()));
            tag[i] = s;
        }
        return tag;
    }
    
    /**
     * 解析查询用的参数
     */
    public static Map<String, Object> parseQueryParams(String url) {
        // Always returns a map. It is empty when url is null or empty, has no ? after position 0,
        // or holds no valid pairs.
        Map<String, Object> paramsMap = new HashMap<String, Object>(0);
        if(url != null && url.length() > 0) {
            int paramsIndex = url.indexOf("?");
            if(paramsIndex > 0) {
                String paramsTxt = url.substring(paramsIndex + 1);
                String[] paramsArray = paramsTxt.split("&");
                if(paramsArray.length > 0) {
                    String[] params = null;
                    for(int i = 0; i < paramsArray.length; i++) {
                        // Only pairs that split into exactly two parts are kept: "a=1" is kept,
                        // while "flag", "a=" and "a=1=2" are dropped. Values are not URL-decoded,
                        // and a repeated key keeps its last value.
                        params = paramsArray[i].split("=");
                        if(params.length == 2) {
                            paramsMap.put(params[0], params[1]);
                        }
                    }
                }
            }
        }
        return paramsMap;
    }
    
    /**
     * 追加查询参数
     */
    public static String appendQueryParam(String url, String key, String value) {
        // With no parsed pairs, the joiner depends on the url: "page" becomes "page?k=v", "page?"
        // gains no joiner, and "page?x" becomes "page?x&k=v". With pairs present, "&k=v" is
        // appended only if the key is absent, and an existing value is never replaced.
        Map<String, Object> params = parseQueryParams(url);
        if(null == params) {
            params = new HashMap<String, Object>(0);
        }
        if(params.size() <= 0) {
            url = url + (url == null || url.indexOf("?") < 0 ? "?"
                    : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) +key+"="+value;
        }else{
            if(params.get(key) == null) {
                url = url + "&" +key+"="+value;
            }
        }
        return url;
    }
}

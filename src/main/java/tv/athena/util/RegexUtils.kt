/*
 * Checks strings and wraps java.util.regex. The validators for ID numbers, email, URL, Chinese
 * text and IPv4 all go through matches, which needs the whole input to fit. The find, split and
 * replace helpers compile the caller's regex on every call and turn null input into an empty
 * result.
 */
package tv.athena.util

import android.support.v4.util.SimpleArrayMap
import java.util.regex.Pattern

object RegexUtils {
    @JvmStatic
    fun matches(pattern: String, input: CharSequence?): Boolean {
        // Null or empty input returns false before any regex runs. Pattern.matches must cover the
        // whole input, so a pattern without anchors, like URL_PATTERN, must still match every
        // character.
        return input != null && input.length > 0 && Pattern.matches(pattern, input)
    }

    @JvmStatic
    fun isIdCardFormat(input: CharSequence) : Boolean{
        return matches(ID_CARD_PATTERN, input)
    }

    @JvmStatic
    fun isIdCardValid(number: CharSequence) : Boolean{
        //验证位权重
        val wi = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        //校验码
        val vi = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')
        // A format match guarantees 18 characters with digits in the first 17, so the indexing and
        // digit arithmetic below stay in range.
        if (isIdCardFormat(number)) {

            // 身份证号码前两位为省级行政区代码
            if (PROVINCE_MAP.isEmpty()) {
                PROVINCE_MAP.put("11", "北京")
                PROVINCE_MAP.put("12", "天津")
                PROVINCE_MAP.put("13", "河北")
                PROVINCE_MAP.put("14", "山西")
                PROVINCE_MAP.put("15", "内蒙古")
                PROVINCE_MAP.put("21", "辽宁")
                PROVINCE_MAP.put("22", "吉林")
                PROVINCE_MAP.put("23", "黑龙江")
                PROVINCE_MAP.put("31", "上海")
                PROVINCE_MAP.put("32", "江苏")
                PROVINCE_MAP.put("33", "浙江")
                PROVINCE_MAP.put("34", "安徽")
                PROVINCE_MAP.put("35", "福建")
                PROVINCE_MAP.put("36", "江西")
                PROVINCE_MAP.put("37", "山东")
                PROVINCE_MAP.put("41", "河南")
                PROVINCE_MAP.put("42", "湖北")
                PROVINCE_MAP.put("43", "湖南")
                PROVINCE_MAP.put("44", "广东")
                PROVINCE_MAP.put("45", "广西")
                PROVINCE_MAP.put("46", "海南")
                PROVINCE_MAP.put("50", "重庆")
                PROVINCE_MAP.put("51", "四川")
                PROVINCE_MAP.put("52", "贵州")
                PROVINCE_MAP.put("53", "云南")
                PROVINCE_MAP.put("54", "西藏")
                PROVINCE_MAP.put("61", "陕西")
                PROVINCE_MAP.put("62", "甘肃")
                PROVINCE_MAP.put("63", "青海")
                PROVINCE_MAP.put("64", "宁夏")
                PROVINCE_MAP.put("65", "新疆")
                PROVINCE_MAP.put("71", "台湾")
                PROVINCE_MAP.put("81", "香港")
                PROVINCE_MAP.put("82", "澳门")
                PROVINCE_MAP.put("91", "国外")
            }

            if (PROVINCE_MAP.get(number.subSequence(0,2).toString()) == null) {
                return false
            }
            //加权求和
            var sum = 0
            for(i in 0..16) {
                // Each of the first 17 digits is multiplied by its weight in wi. sum % 11 gives 0
                // to 10, which picks one of the 11 check characters in vi. For example, remainder
                // 2 expects 'X', and toUpperCase lets a final 'x' match it.
                sum += (number[i] - '0') * wi[i]
            }
            //取模
            val remainder = sum % 11
            //校验码判断
            return Character.toUpperCase(number[17]) == vi[remainder]
        }
        return false
    }

    /**
     * The keys are two-digit region codes. The code only checks whether a key is present and never
     * reads the names.
     */
    private val PROVINCE_MAP = SimpleArrayMap<String, String>()

    fun isEmail(input: CharSequence) : Boolean {
        return matches(EMAIL_PATTERN, input)
    }

    fun isUrl(input: CharSequence) : Boolean {
        return matches(URL_PATTERN, input)
    }

    fun isChinese(input: CharSequence) : Boolean {
        return matches(CHINESE_PATTERN, input)
    }

    fun isIpAddress(input: CharSequence) : Boolean {
        return matches(IP_PATTERN, input)
    }

    fun findAllMatches(regex:String, input: CharSequence?):List<String>{
        if(input == null)return emptyList()
        val results = ArrayList<String>()
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(input)
        // find starts again after each match, so results holds the matches in order, with no
        // overlaps.
        while (matcher.find()){
            results.add(matcher.group())
        }
        return results
    }

    fun splitAndTrim(input:String?,regex: String) :Array<String>{
        // Only empty pieces at the end are dropped, and whitespace is kept. For example, "a,,b,"
        // split on "," gives a, "", b. Null input gives an empty array.
        return input?.split(regex.toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray() ?: emptyArray()
    }

    fun replaceFirstMatch(input: String?, regex: String,replacement:String) : String {
        return input?.let{
            // Null input gives an empty string. In the replacement, $ and \ follow Matcher rules
            // for group references and escapes.
            Pattern.compile(regex).matcher(input).replaceFirst(replacement)
        }?:""
    }

    fun replaceAllMatches(input: String?, regex: String,replacement:String) : String{
        return input?.let{
            Pattern.compile(regex).matcher(input).replaceAll(replacement)
        } ?:""
    }

    /**
     * Matches 18 characters: a digit from 1 to 9, five digits, and a year that starts with 1 to 9.
     * Then come a month of 0 plus any digit or 10 to 12, a day from 00 to 31, three digits, and a
     * final digit, X or x.
     */
    private const val ID_CARD_PATTERN = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$"

    private const val EMAIL_PATTERN = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"

    private const val URL_PATTERN = "[a-zA-z]+://[^\\s]*"

    private const val CHINESE_PATTERN = "^[\\u4e00-\\u9fa5]+$"

    private const val IP_PATTERN = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)"
}

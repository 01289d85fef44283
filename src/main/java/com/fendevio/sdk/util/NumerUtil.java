package com.fendevio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**数值工具类
 */
public class NumerUtil {
    /**加法运算
     * @param d1
     * @param d2
     * @return
     */
    public static double addDouble(double d1,double d2){
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    /**减法运算
     * @param d1
     * @param d2
     * @return
     */
    public static double subDouble(double d1,double d2){
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        BigDecimal subtract = b1.subtract(b2);
        subtract = subtract.setScale(2, RoundingMode.UP);
        return subtract.doubleValue();
    }

    /**乘法运算
     * @param v1
     * @param v2
     * @return
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).setScale(2,RoundingMode.UP).doubleValue();
    }

    /**除法运算(四舍五入，scale表示小数点后几位)
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示精确到小数点后几位
     * @return
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

/*
 * Holds one shared tag string for log output as a compile-time constant.
 */
package com.mellerel.superutil;

/**
 * 日志标签
 */
public final class Constant {

    public static final String tagWarn = "mellerel";
}
